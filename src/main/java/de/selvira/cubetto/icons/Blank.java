package de.selvira.cubetto.icons;

import de.selvira.cubetto.render.ShapeSymbolRenderer;

/**
 * An icon symbol that keeps all defaults of the base renderer.
 */
public class Blank extends ShapeSymbolRenderer {}
