// Stands in for ldlib2's resource file path.
package com.lowdragmc.lowdraglib2.editor.resource;

import java.io.File;

public record FilePath(File file) {
}
