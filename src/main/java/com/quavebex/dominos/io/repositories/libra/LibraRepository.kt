/*
 * Declares LibraRepository, an empty class with no members or base type.
 */
package com.quavebex.dominos.io.repositories.libra

class LibraRepository
