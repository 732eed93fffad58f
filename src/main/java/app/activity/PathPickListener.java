/*
 * Path callback that sets the PDF name listener's input to the picked directory, a slash and the
 * stored file name.
 */
package app.activity;

class PathPickListener implements FilePickHelper.PathCallback {

	final PdfNameListener listener;

	final String filename;

	PathPickListener(PdfNameListener outer, String str) {
		this.listener = outer;
		this.filename = str;
	}

	@Override // app.activity.FilePickHelper.PathCallback
	public void onPath(String path) {
		this.listener.input.setText(path + "/" + this.filename);
	}
}
