/*
 * The generation screens import the server interface as api.ApiService; it is network.ApiService.
 */
package api

typealias ApiService = network.ApiService
