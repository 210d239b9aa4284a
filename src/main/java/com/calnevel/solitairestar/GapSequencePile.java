package com.calnevel.solitairestar;

/** A slot of a row of single cards: an AnchorPile that games set to capacity 5. */
final class GapSequencePile extends AnchorPile {
}
