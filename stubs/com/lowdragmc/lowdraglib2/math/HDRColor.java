// Stands in for ldlib2's HDR colour.
package com.lowdragmc.lowdraglib2.math;

public record HDRColor(float r, float g, float b, float a, float intensity) {
}
