/*
 * Writes XML package parts in one of three roles fixed by the constructor: an ODF manifest listing
 * file entries with optional encryption data, a spreadsheet comments part built from a sheet's
 * comments, or a thin wrapper that forwards element calls to an XmlWriter over a byte stream. The
 * fields namespace, payload and entries change meaning with kind, and paintShape casts them to
 * match. For comments, the constructor builds the author list and the author-to-index map that
 * paintShape reads later, so authors of comments added after construction are not in them.
 */
package app.shape;

import androidx.activity.n_2;
import app.util.ListUtil;
import app.util.StringUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Kind 0 writes the ODF manifest, any other kind writes the comments part of a sheet.
 */
public final class XmlPartWriter extends AbstractPainter {
	/**
	 * 0 for the manifest, 1 for comments, 2 for the stream wrapper.
	 */
	public final int kind;
	/**
	 * A SheetContext for comments, the manifest namespace string for kind 0, and null for kind 2.
	 */
	public Object namespace;
	/**
	 * A HashMap from author to index text for comments, or the manifest version string for kind 0.
	 */
	public Serializable payload;
	/**
	 * Author names in first-seen order for comments; for the manifest it starts empty and is read
	 * as FileEntry objects.
	 */
	public ArrayList entries;

	public XmlPartWriter(SheetContext ctx) {
		this.kind = 1;
		this.namespace = ctx;
		this.payload = new HashMap();
		this.entries = new ArrayList();

		// Collects each distinct author once and maps it to its index
		for (int i = 0; i < ((SheetContext) this.namespace).sheet.comments.size(); ++i) {
			CellComment note = ((SheetContext) this.namespace).sheet.comments
					.get(i);

			// The index is the list size before the append, so map value and list position agree:
			// authors A, B, A give A to "0", B to "1" and entries [A, B].
			if (((HashMap) this.payload).get(note.language) == null) {
				((HashMap) this.payload).put(note.language,
						NumberParser.format(this.entries
								.size()));
				ListUtil.append(note.language, this.entries);
			}
		}
	}

	public XmlPartWriter(String namespace, String version) {
		this.kind = 0;
		this.name = "META-INF/manifest.xml";
		this.namespace = namespace;
		this.payload = version;
		this.entries = new ArrayList();
	}

	@Override
	public final void paintShape(XmlWriter wr) {
		int i;
		switch (this.kind) {
		case 0:
			wr.startDocument();
			wr.startElement(null, "manifest:manifest");
			wr.attribute("xmlns", "manifest",
					(String) this.namespace);
			String version = (String) this.payload;
			// Version attributes, on the root and on each entry, appear only when non-null, and
			// size only when it is zero or more.
			if (version != null) {
				wr.attribute("manifest", "version", version);
			}

			for (int index = 0; index < this.entries.size(); ++index) {
				FileEntry entry = (FileEntry) this.entries
						.get(index);
				wr.startElement("manifest", "file-entry");
				wr.attribute("manifest", "media-type",
						entry.mediaType);
				String entryVersion = entry.version;
				if (entryVersion != null) {
					wr.attribute("manifest", "version", entryVersion);
				}

				wr.attribute("manifest", "full-path",
						entry.fullPath);
				int size = entry.size;
				if (size >= 0) {
					wr.attribute("manifest", "size",
							NumberParser
									.format(size));
				}

				KeyDerivation encryption = entry.encryption;
				// The encryption block nests algorithm, key-derivation and start-key-generation
				// elements, each closed before the next; the second of the two closing calls after
				// the last one ends encryption-data.
				if (encryption != null) {
					wr.startElement("manifest",
							"encryption-data");
					wr.attribute("manifest", "checksum-type", encryption.keyName);
					wr.attribute("manifest", "checksum",
							n_2.toBase64(encryption.initVector));
					wr.startElement("manifest", "algorithm");
					wr.attribute("manifest", "algorithm-name",
							encryption.algorithmUri);
					wr.attribute("manifest", "initialisation-vector",
							n_2.toBase64(encryption.keyBytes));
					wr.endElement();
					wr.startElement("manifest",
							"key-derivation");
					wr.attribute("manifest",
							"key-derivation-name",
							encryption.keyAlgorithm);
					wr.attribute("manifest", "key-size",
							NumberParser
									.format(encryption.keyLength));
					wr.attribute("manifest",
							"iteration-count",
							NumberParser
									.format(encryption.iterationCount));
					wr.attribute("manifest", "salt",
							n_2.toBase64(encryption.salt));
					wr.endElement();
					wr.startElement("manifest",
							"start-key-generation");
					wr.attribute("manifest",
							"start-key-generation-name",
							encryption.digestUri);
					wr.attribute("manifest", "key-size",
							NumberParser
									.format(encryption.extraCount));
					wr.endElement();
					wr.endElement();
				}

				wr.endElement();
			}

			wr.endElement();
			wr.endDocument();
			wr.mode = 1;
			break;
		default:
			// When the workbook settings report disabled, nothing is written for the comments
			// part.
			if (!((SheetContext) this.namespace).workbook.settings
					.isDisabled()) {
				wr.startDocument(true);
				wr.startElement(null, "comments");
				wr.attribute("xmlns",
						((SheetContext) this.namespace).document.format
								.getNamespace());
				wr.attribute("xmlns:mc",
						"http://schemas.openxmlformats.org/markup-compatibility/2006");
				// Declaring xr ignorable under markup compatibility lets readers that do not know
				// the revision namespace skip the xr:uid attributes.
				wr.attribute("mc:Ignorable", "xr");
				wr.attribute("xmlns:xr",
						"http://schemas.microsoft.com/office/spreadsheetml/2014/revision");
				wr.startElement(null, "authors");

				for (i = 0; i < this.entries.size(); ++i) {
					wr.startElement(null, "author");
					wr.text((String) this.entries
							.get(i));
					wr.endElement();
				}

				wr.endElement();
				wr.startElement(null, "commentList");

				for (i = 0; i < ((SheetContext) this.namespace).sheet.comments
						.size(); ++i) {
					CellComment note = ((SheetContext) this.namespace).sheet.comments
							.get(i);
					wr.startElement(null, "comment");
					wr.attribute("ref",
							CellNames.toReference(
									note.index,
									note.flags));
					// authorId is the index text the constructor recorded for this comment's
					// author.
					wr.attribute("authorId",
							(String) ((HashMap) this.payload)
									.get(note.language));
					// shapeId and xr:uid are written only for a comment with a non-empty
					// sheetName.
					if (!StringUtil
							.isEmpty(note.sheetName)) {
						wr.attribute("shapeId", "0");
						wr.attribute("xr:uid",
								note.sheetName);
					}

					wr.startElement(null, "text");
					ArrayList runs = note
							.getOptions().getRuns(false);
					int runCount = runs.size();

					for (int entry = 0; entry < runCount; ++entry) {
						CellRecord run = (CellRecord) runs
								.get(entry);
						CellStyle style = run.style;
						// A run without its own style takes its base's style; if that is null too,
						// rPr is left out.
						if (style == null) {
							style = run.getBase().style;
						}

						String text = note.getOptions().text;
						int begin = run.start;
						// Each run covers length characters of the note text from start; for start
						// 3 and length 4 that is characters 3 to 6.
						String sub = text.substring(
								begin,
								run.length + begin);
						wr.startElement(null, "r");
						if (style != null) {
							wr.startElement(null, "rPr");
							RunPropertyWriter.write(style,
									wr, "rFont");
							wr.endElement();
						}

						wr.startElement(null, "t");
						// xml:space="preserve" is added when hasEdgeWhitespace reports it, so
						// leading and trailing spaces survive reading.
						if (sub != null
								&& NumberParser.hasEdgeWhitespace(sub)) {
							wr.attribute("xml:space",
									"preserve");
						}

						wr.text(sub);
						wr.endElement();
						wr.endElement();
					}

					wr.endElement();
					wr.endElement();
				}

				wr.endElement();
				wr.endElement();
				wr.endDocument();
				wr.endDocument();
			}
			break;
		}

	}

	/** The writer of the third role: the text of one package part, written element by element. */
	public XmlWriter output;

	/** The third role: an XML writer over stream (UTF-8), indented when indent is set. */
	public XmlPartWriter(app.io.ByteSource stream, boolean indent) {
		this.kind = 2;
		// Only output is set here; namespace, payload and entries stay null.
		this.output = new XmlWriter(stream, CharsetCodec.utf8());
		this.output.indent = indent;
	}

	/** Writes the XML declaration and starts the root element. */
	public final void startDocument(String rootElement) {
		this.output.startDocument(false);
		this.output.startElement(null, rootElement);
	}

	public final void startElement(String name) {
		this.output.startElement(null, name);
	}

	public final void attribute(String name, String value) {
		this.output.attribute(name, value);
	}

	public final void emptyElement(String name) {
		this.output.emptyElement(name);
	}

	public final void endElement() {
		this.output.endElement();
	}

	/** Ends every element still open and sends the text on. */
	public final void endDocument() {
		this.output.endDocument();
	}

	/** text with the characters XML reserves written as entities; null gives "". */
	public final String escape(String text) {
		// Only &, <, > and the double quote are replaced, so "a<b" becomes "a&lt;b" and an
		// apostrophe is kept as is.
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}
}
