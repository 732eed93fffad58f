/*
 * Data holder for an image's details, filled by fromSession from an ImageInfo and its
 * ImageMetadata.
 */
package app.activity;

import android.content.Context;

import app.metadata.GpsCoordinate;
import app.metadata.ImageMetadata;
import app.photo.info.ImageInfo;

public class FileInfo {
   public String title;
   public String artist;
   public String album;
   public String filePath;
   public long dateAdded;
   public long duration;
   public int width;
   public int height;
   public GpsCoordinate tag;
   public String location;
   public String codec;
   public boolean enabled;
   public String mimeType;
   public String encoding;
   public String sourceUrl;
   public String thumbnailPath;

   /**
    * Fields are filled as follows: title gets the URI string, artist the path, album the file
    * name, filePath the MIME type, dateAdded the size, duration the last-modified time, width the
    * orientation and height the rotation.
    */
   public static FileInfo fromSession(Context context, ImageInfo info) {
      FileInfo fileInfo = new FileInfo();
      fileInfo.title = info.getUri().toString();
      fileInfo.artist = info.getPath();
      fileInfo.album = info.getFileName();
      fileInfo.filePath = info.getMimeType();
      fileInfo.dateAdded = info.getSize();
      fileInfo.duration = info.getLastModified();
      fileInfo.width = info.getOrientation();
      fileInfo.height = info.getRotation();
      ImageMetadata metadata = info.getMetadata();
      fileInfo.tag = metadata.getGps();
      // The density text is formatted with the context, so it follows that context's locale.
      fileInfo.location = metadata.getDensity().formatLocalized(context);
      fileInfo.codec = metadata.describeIccProfile();
      fileInfo.enabled = metadata.hasMetadata();
      fileInfo.mimeType = metadata.describeMetadata();
      fileInfo.encoding = metadata.getExifXml();
      fileInfo.sourceUrl = metadata.describeXmp();
      // thumbnailPath is always null when created through this factory.
      fileInfo.thumbnailPath = null;
      return fileInfo;
   }
}
