/*
 * Reports whether the app's signing certificate contains a fixed byte sequence and caches the
 * answer in a static field. It checks this only for one hard-coded package name. isSignedByOwner
 * reads the signers by API level and scans each signature's bytes with a Knuth-Morris-Pratt
 * search.
 */
package app.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

public class SignatureCheck {
	/**
	 * Holds -1 when unchecked, 0 for false and 1 for true, and is never reset once decided.
	 */
	private static int state = -1;
	
	private static int indexOfBytes(byte[] source, byte []sought) { // Knuth-Morris-Pratt algorithm
	    int k = 0;
	    int[] fail = buildFailureTable(sought);
	    for(int i=0; i < source.length; i++) {
	        // On a mismatch, k falls back through the table instead of rescanning the source, so a
	        // match of length k is reused partially.
	        while(k > 0 && sought[k] != source[i])
	            k = fail[k-1];
	        if(sought[k] == source[i])
	            k++;
	        if(k == sought.length)
	            return i-sought.length+1;
	    }
	    return -1;
	}
	
	private static int[] buildFailureTable(byte[] sought) {
		// T[i] is the length of the longest proper prefix of sought[0..i] that is also its suffix;
		// for the bytes ABAB, T = [0,0,1,2].
		int[] T = new int[sought.length];
	    int j, i = 1;
	    j=T[0]=0;
	    while(i < sought.length) {
	        if(sought[i] == sought[j])
	            T[i++] = ++j;
	        else if(j>0)
	            j = T[j-1];
	        else
	            T[i++] = 0;
	    }
	    return T;
	}
	
	public synchronized static boolean isSignedByOwner(Context context) {
		if(state >= 0) 
			return state > 0;
		
		// Set before any lookup, so a different package or any exception below caches false for
		// all later calls.
		state = 0;
		
		String packageName = context.getPackageName();
		
		if( !"cook.myphoto.editor".equals(packageName) )
			return state > 0;
		
		try {
			Signature[] sigs;
			
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
				PackageManager pm = context.getPackageManager();
				PackageInfo packageInfo = pm.getPackageInfo(
						packageName, PackageManager.GET_SIGNATURES);
				sigs = packageInfo.signatures;
				
			} else {
				PackageManager pm = context.getPackageManager();
				PackageInfo packageInfo = pm.getPackageInfo(
						packageName, PackageManager.GET_SIGNING_CERTIFICATES);
				SigningInfo signingInfo = packageInfo.signingInfo;
				
				// With several signers it takes the current signers; otherwise it takes the
				// certificate history, which includes rotated past certificates.
				if(signingInfo.hasMultipleSigners()) 
					sigs = signingInfo.getApkContentsSigners();
				else 
					sigs = signingInfo.getSigningCertificateHistory(); 
			}
			
			if(sigs != null) {
				for(Signature s : sigs) {
					byte[] sigBytes = s.toByteArray();					
					
					if ( indexOfBytes(sigBytes, "Example".getBytes()) >= 0 ){
						 state = 1;
						 break;
					}
				}
			}
			
		} catch(Throwable t) {}
		
		return state > 0;

	}
}
