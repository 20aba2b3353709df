/*
 * Declares AdyenCardsRepository, an empty class with no members or base type.
 */
package com.quavebex.dominos.io.repositories.adyen.cards

class AdyenCardsRepository
