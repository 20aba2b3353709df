/*
 * Declares DskRepository, an empty class with no members or base type.
 */
package com.quavebex.dominos.io.repositories.dsk

class DskRepository
