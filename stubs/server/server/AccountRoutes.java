/*
 * Server replacement: the paths of the Account area.
 */
package server;

class AccountRoutes {

    AccountRoutes(ApiServer server) {
    }
}
