// Stand-in for ZoomPreviewPicture's image loader interface (com.previewlibrary), written from
// the app's callers, not from the library's source.
package com.previewlibrary.loader;

public interface IZoomMediaLoader {
    void displayImage(android.content.Context context, String path, android.widget.ImageView imageView);
}
