/*
 * Package-private abstract list base that adds nothing over SizedList.
 */
package app.collections;

abstract class ListBase extends SizedList {

}
