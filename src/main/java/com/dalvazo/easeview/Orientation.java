/*
 * Enumerates Auto and six fixed device orientations.
 */
package com.dalvazo.easeview;

enum Orientation {
    Auto,
    Portrait,
    PortraitUpsideDown,
    LandscapeLeft,
    LandscapeRight,
    FaceUp,
    FaceDown
}
