/*
 * Server replacement: the paths of the ShortVideo area.
 */
package server;

class ShortVideoRoutes {

    ShortVideoRoutes(ApiServer server) {
    }
}
