/*
 * Server replacement: the paths of the LongVideo area.
 */
package server;

class LongVideoRoutes {

    LongVideoRoutes(ApiServer server) {
    }
}
