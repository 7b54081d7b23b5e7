package com.mivorio.dev468896.app467435;

/**
 * Finishes AudioCacheService.deleteItem once FileDeleteTask has removed the file: the item is no
 * longer cached and DELETED is reported.
 */
final class DeleteCallback implements FileDeleteCallback {
    private final AudioCacheService service;
    private final String fromUri;
    private final String toPath;

    DeleteCallback(AudioCacheService service, String fromUri, String toPath) {
        this.service = service;
        this.fromUri = fromUri;
        this.toPath = toPath;
    }

    @Override
    public void onDeleted(boolean deleted) {
        // The cache state is updated before DELETED is broadcast, so receivers already read the
        // new state. When the delete fails, the entry is left as it was.
        if (deleted) {
            // As for a file that is already missing in deleteItem().
            service.setAvailable(fromUri, false);
            service.setStatus(fromUri, CacheStatus.READY);
            service.broadcastDeleted(fromUri, toPath);
        }
        else
            service.broadcastError();
    }
}
