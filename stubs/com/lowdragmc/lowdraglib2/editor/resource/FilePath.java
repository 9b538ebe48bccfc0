// Stands in for ldlib2's resource path: a file that a resource is kept in.
package com.lowdragmc.lowdraglib2.editor.resource;

import java.io.File;

public record FilePath(File file) {
}
