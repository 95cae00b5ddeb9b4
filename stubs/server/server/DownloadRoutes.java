/*
 * Server replacement: the paths of the Download area.
 */
package server;

class DownloadRoutes {

    DownloadRoutes(ApiServer server) {
    }
}
