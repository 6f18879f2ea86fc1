/*
 * Line-naming modes the dialog reports: none, start line only, or all lines.
 */
package com.pelnotra.MoRe;

public enum AddInputSignalFromHigherLevel_SetLineNames
{
    OFF,
    START,
    ALL
}
