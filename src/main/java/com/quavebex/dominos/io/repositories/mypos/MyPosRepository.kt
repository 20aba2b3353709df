/*
 * Declares MyPosRepository, an empty class with no members or base type.
 */
package com.quavebex.dominos.io.repositories.mypos

class MyPosRepository
