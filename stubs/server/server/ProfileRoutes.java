/*
 * Server replacement: the paths of the Profile area.
 */
package server;

class ProfileRoutes {

    ProfileRoutes(ApiServer server) {
    }
}
