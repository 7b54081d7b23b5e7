package com.mivorio.dev468896.app467435;

/**
 * A queued request for the icon at a grid position.
 */
final class ImageRequest {
    final ImageLoader loader;
    /**
     * Position and target are filled in after construction.
     */
    int position;
    ImageTarget target;

    ImageRequest(ImageLoader loader) {
        this.loader = loader;
    }
}
