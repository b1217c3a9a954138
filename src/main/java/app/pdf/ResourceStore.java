/*
 * Writes PDF parts out through a ResourceWriter and keeps each written part by name, and iteration
 * yields those recorded parts.
 */
package app.pdf;

import app.collect.StringIndexMap;
import app.export2.ResourceWriter;
import app.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

public final class ResourceStore implements Iterable {

	public ArrayList items;
	public ResourceWriter writer;


	public final StringIndexMap entries;


	public ResourceStore(ResourceWriter resourceWriter) {
		this.items = new ArrayList();
		this.writer = resourceWriter;
		this.entries = new StringIndexMap();
	}

	public final void flushEntry(PdfPart pdfPart) {

		// Rewinds so the whole stream is written, not just what remains after earlier reads.
		pdfPart.stream.seek(0L);

		ResourceWriter resourceWriter = this.writer;
		// The written name is the part name passed through StringUtil.prefix with '/'.
		String name = StringUtil.prefix('/', pdfPart.name);
		resourceWriter.write(pdfPart.stream, name);

		pdfPart.stream.close();

		// The stream is closed and dropped, so a flushed part can't be written again through this
		// field.
		pdfPart.stream = null;


		this.entries.put(pdfPart.name, pdfPart);
	}


	@Override
	public Iterator iterator() {
		return this.entries.values().iterator();
	}
}
