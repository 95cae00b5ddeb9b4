/*
 * Server replacement: the paths of the Message area.
 */
package server;

class MessageRoutes {

    MessageRoutes(ApiServer server) {
    }
}
