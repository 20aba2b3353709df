/*
 * Declares JccRepository, an empty class with no members or base type.
 */
package com.quavebex.dominos.io.repositories.jcc

class JccRepository
