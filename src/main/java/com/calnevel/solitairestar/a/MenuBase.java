package com.calnevel.solitairestar.a;

/**
 * 
 * Common base for menu handlers
 * 
 */
abstract class MenuBase {
}
