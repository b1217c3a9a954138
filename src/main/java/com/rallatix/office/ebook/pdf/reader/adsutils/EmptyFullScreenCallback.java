/*
 * Empty FullScreenCallback that AppOpenManager.onStart hands to AdContentCallback.
 */
package com.rallatix.office.ebook.pdf.reader.adsutils;

public final class EmptyFullScreenCallback implements AppOpenManager.FullScreenCallback {
}
