/*
 * Empty package-private class with no members or behavior.
 */
package com.nortaro.sds.global.ui;

class AbiWindowsFileChooserUI$1 {
}
