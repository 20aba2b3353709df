/*
 * Declares an empty class with no members.
 */
package state

class CartStore
