/*
 * Server replacement: the paths of the Member area.
 */
package server;

class MemberRoutes {

    MemberRoutes(ApiServer server) {
    }
}
