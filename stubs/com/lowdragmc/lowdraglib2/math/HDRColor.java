// Stands in for ldlib2's HDR colour: channels from 0 to 1 and an intensity that scales the colour.
package com.lowdragmc.lowdraglib2.math;

public record HDRColor(float r, float g, float b, float a, float intensity) {
}
