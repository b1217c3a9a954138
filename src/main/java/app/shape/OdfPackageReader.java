/*
 * Loads an OpenDocument spreadsheet package from zipFile into a Workbook2 through a SheetContext2
 * that the constructor builds, after the constructor clears the workbook's sheets and gives it a
 * new formula table. decryptContent reads the manifest and, when it marks the package encrypted,
 * swaps zipFile for an in-memory archive of decrypted, inflated entries. The readers only see
 * plain entries when they run after that swap. readContent, readStyles and readMeta each walk one
 * XML part with a pull cursor, dispatch child elements by their index in a name list, and skip the
 * rest. normalizeSheetNames rewrites defined names once they are loaded.
 */
package app.shape;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.support.v4.media.a_2;
import android.support.v4.media.c_2;
import app.archive.ZipArchive;
import app.archive.ZipEntryInfo;
import app.archive.ZipWriter;
import app.export2.CryptoConfig;
import app.export2.CryptoException;
import app.office.util.OfficeMathUtil;
import app.util.StringUtil;
import chart.render2.ChartUtils;
import app.io.ByteStream;

public final class OdfPackageReader
{
  public Workbook2 workbook;
  
  public SheetContext2 context;

  /**
   * Package that the read methods open parts from; decryptContent may close it and replace it with
   * the decrypted archive.
   */
  public ZipArchive zipFile;
  
  /**
   * Set from the manifest by decryptContent and false until that runs.
   */
  public boolean encrypted;
  
  public OdfPackageReader(Workbook2 p1, TextStyle p2)
  {
    // zipFile stays null here, so a caller has to assign it before any method opens a part.
    this.zipFile = null;
    this.context = null;
    this.workbook = p1;
    this.context = new SheetContext2(p1, p2);
    this.workbook.formulaTable = new DiskCacheBinding();
    this.workbook.sheets.clear();
  }

  public final void readContent(boolean pPassFlag)
  {
    // drawPass is copied into the reader; when it is true, sections, cells and named ranges are
    // skipped and only body elements at index 2 are read.
    OdsSheetReader reader = new OdsSheetReader(this.context, pPassFlag);

    // First pass: only elements at index 0 of ATTRIBUTE_NAMES go to readSection, so every section
    // is read before any cell in the second pass.
    reader.cursor = OfficeMathUtil.openXml(this.zipFile, "content.xml", false);
    if (reader.cursor.isEmptyElement()) {
      reader.cursor.skip();
    }
    else {
      reader.cursor.moveToContent();
      if (ChartUtils.readBoolean(reader.cursor)) {
        reader.cursor.enter();
        while (ChartUtils.readBoolean(reader.cursor)) {
          if ((OdsSheetReader.ATTRIBUTE_NAMES.indexOf(reader.cursor.current.name.toLowerCase()) == 0) && (!reader.drawPass)) {
            new SectionReader(reader.workbook, false, reader.workbook.styleFactory).readSection(reader.cursor);
          }
          else {
            reader.cursor.skip();
          }
        }
        reader.tableReader = null;
      }
    }

    // The cursor is closed and content.xml is reopened, so the second pass starts again from the
    // root.
    reader.cursor.close();

    reader.cursor = OfficeMathUtil.openXml(this.zipFile, "content.xml", false);
    if (reader.cursor.isEmptyElement()) {
      reader.cursor.skip();
    }
    else {
      reader.cursor.moveToContent();
      if (ChartUtils.readBoolean(reader.cursor)) {
        reader.cursor.enter();
        while (ChartUtils.readBoolean(reader.cursor)) {
          // Second pass, matched on the lowercased name: index 0 goes to readCell, index 2 to
          // readBody, index 1 to the named-range block below, and everything else is skipped.
          switch (OdsSheetReader.ATTRIBUTE_NAMES.indexOf(reader.cursor.current.name.toLowerCase())) {
          	case 0:
          		if (!reader.drawPass) {
          			new SectionReader(reader.workbook, false, reader.workbook.styleFactory).readCell(reader.cursor);
          			break;
          		}
          		reader.cursor.skip();
          		break;

          	case 2:
          		reader.readBody(reader.cursor);
          		break;
          	case 1:
          		if (!reader.drawPass) {
          			// The reader is assigned to itself here, so innerXmlReader and reader.cursor
          			// are the same object in the loop below.
          			XmlReader innerXmlReader = reader.cursor;
          			reader.cursor = innerXmlReader;

          			// An empty block holds no named ranges to read.
          			if (innerXmlReader.isEmptyElement()) {
          				innerXmlReader.skip();
          			} else {
          				innerXmlReader.enter();
          				while (ChartUtils.readBoolean(innerXmlReader)) {
          					// Names inside the block are looked up without lowercasing, unlike the
          					// outer dispatch, so only exact-case names reach index 3.
          					switch (OdsSheetReader.ATTRIBUTE_NAMES.indexOf(innerXmlReader.current.name)) {
          						case 3:
          							String namedRangeString = null;
          							String namedRangeNameString  = null;
          							// Attribute index 4 supplies the key and index 5 the value
          							// that goes into namedValues; other attributes are ignored.
          							if (reader.cursor.hasAttributes()) {
          								while (reader.cursor.nextAttribute()) {
          									switch (OdsSheetReader.ATTRIBUTE_NAMES.indexOf(reader.cursor.current.name)) {
          										case 4:
          											namedRangeString = reader.cursor.current.value;
          											break;
          										case 5:
          											namedRangeNameString = reader.cursor.current.value;
          											break;
          										default:
          											break;
          									}
          								}
          								reader.cursor.endAttributes();
          							}
          							// A range without a key attribute is dropped, while one with a
          							// key but no value is still stored, with a null value.
          							if (namedRangeString != null) {
          								// Strip surrounding single or double quotes
          								if (namedRangeNameString != null && namedRangeNameString.length() >= 2) {
          									char ch = namedRangeNameString.charAt(0);
          									char ch2 = namedRangeNameString.charAt(namedRangeNameString.length() - 1);
          									if ((ch == '\'' && ch2 == '\'') || (ch == '\"' && ch2 == '\"')) {
          										namedRangeNameString = c_2.f(namedRangeNameString, 2, 1, 1);
          									}
          								}
          								// The first non-null value for a key wins, because put
          								// only happens while get still returns null for it.
          								if (reader.workbook.namedValues.get(namedRangeString) == null) {
          									reader.workbook.namedValues.put(namedRangeString, namedRangeNameString);
          								}
          							}
          							// Once its attributes are consumed, the element itself is
          							// skipped.
          							reader.cursor.skip();
          							break;
          						default:
          							innerXmlReader.skip();
          							break;
          					}
          				}
          			}
          			break;
                  }
          	// In a draw pass, case 1 reaches this point by fall-through, because its break sits
          	// inside the if, and the whole block is skipped.
          	default:
          		reader.cursor.skip();
          		break;
          }
        }
        reader.tableReader = null;
      }
    }
    reader.cursor.close();
  }

  public final void normalizeSheetNames()
  {
    Iterator it;
    for (it = this.context.document.sheets.names.iterator(); it.hasNext(); ) {
      RecordBuffer buffer;
      buffer = ((DefinedName)it.next()).record;
      // Every space becomes an underscore, so My Range turns into My_Range; other characters stay
      // as they are.
      buffer.name = buffer.name.replace(' ', '_');
    }

    // The name index is cleared after renaming, so no index built from the old names remains.
    this.context.document.sheets.names.nameIndex = null;
  }

  /**
   * Reads the manifest and records its media types. formatId is taken from the manifest only when
   * it is 55, 59 or 60. If the manifest marks the package as encrypted, the whole archive is
   * rebuilt in memory. Entries with an encryption entry are decrypted and inflated, and all others
   * are copied unchanged. The rebuilt archive then replaces zipFile and context.archive.
   */
  public final void decryptContent()
  {
    // Any throwable, checked crypto and IO exceptions included, leaves through rethrow unwrapped.
    try {
      ManifestReader manifestReader = new ManifestReader();
      manifestReader.parseManifest(this.zipFile);
      this.context.manifestTypes = (HashMap)manifestReader.mediaTypes;

      Paint2 paint2 = (Paint2)manifestReader.deviceInfo;
      int id = paint2.alpha;
      if (id == 55 || id == 59 || id == 60) this.workbook.formatId = id;

      // encrypted takes the manifest's flag either way; when it is false, nothing below runs and
      // zipFile is left as it is.
      if (this.encrypted = paint2.underlined) {
        HashMap cryptoSettingsMap = (HashMap)manifestReader.config;
        // The rebuilt archive is written into an in-memory ByteStream by a ZipWriter set to
        // compression level 2.
        ByteStream byteStream = new ByteStream();
        ZipWriter zipWriter  = new ZipWriter(byteStream);
        zipWriter.setLevel(2);

        ZipArchive zipArchive = this.zipFile;

        // Entries are visited by index up to the number of names, so the new archive keeps their
        // order.
        for (int count = ((String[])zipArchive.archive.names).length, index = 0; index < count; index++) {
          ZipEntryInfo entryInfo = zipArchive.getEntry(index);
          // Entries whose loaded flag is set are not written to the new archive at all.
          if(!entryInfo.loaded) {
        	  zipWriter.putEntry(zipWriter.createEntry(entryInfo.name));
              EntryEncryptor encryptor = (EntryEncryptor)cryptoSettingsMap.get(entryInfo.name);
              if(encryptor == null) {
            	  ChartUtils.writePart(this.zipFile, entryInfo, zipWriter);                  
              } else {
            	  // flag2 is true for every entry except content.xml, settings.xml and styles.xml,
            	  // and only those other entries can get the checksum test below.
            	  boolean flag2 = !entryInfo.name.equals("content.xml") && !entryInfo.name.equals("settings.xml") && !entryInfo.name.equals("styles.xml");
                  String s3 = this.workbook.settings.password;
                  // The still-encrypted bytes come from the encryptor's own storage and entry
                  // name, not from entryInfo.
                  byte[] tmpData = ChartUtils.readZipEntryBytes(encryptor.storage, encryptor.entryName, false);
                  
                  KeyDerivation pKeyDerivation = encryptor.cryptoSettings;
                  // Without key-derivation settings, the raw bytes are written as they are,
                  // neither decrypted nor inflated.
                  if (pKeyDerivation != null) {
                    // A missing password fails with code 8 only when an entry actually needs a
                    // key.
                    if (s3 == null) throw new SheetStateException(8, "Please provide password for the Workbook file.");

                    byte[] pDerviedByteAry = pKeyDerivation.deriveKey(s3);
                    String pTransform = pKeyDerivation.cipherTransform;
                    Cipher cipher;
                    // The provider named in CryptoConfig is used when one is set, and otherwise
                    // the platform default; the digest below follows the same rule.
                    if(CryptoConfig.providerName==null)
                    {
                        cipher = Cipher.getInstance(pTransform);
                    }
                    else
                    {
                        cipher = Cipher.getInstance(pTransform,CryptoConfig.providerName);
                    }
                    boolean b1 = true;
                    // keyBytes serves as the IV, while initVector holds the expected checksum that
                    // is compared further down.
                    byte[] pInitVector = pKeyDerivation.keyBytes;
                    
                    // The key spec needs only the algorithm, so mode and padding are cut off:
                    // AES/CBC/NoPadding gives AES, and a transform without a slash is kept whole.
                    int cidx = pTransform.indexOf('/');
                    if(cidx >= 0) pTransform = pTransform.substring(0,cidx);
                    
                    SecretKeySpec secretKeySpec = new SecretKeySpec(pDerviedByteAry, pTransform);

                    // Without an IV, the cipher is initialised from the key alone.
                    if (pInitVector == null) {
                    	cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
                    }
                    else {
                    	AlgorithmParameterSpec paramSpec = new IvParameterSpec(pInitVector);
                    	cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, paramSpec);
                    }

                    // The whole entry is decrypted in one doFinal call, and any exception the
                    // cipher raises is passed on through rethrow.
                    byte[] tmpAry =  cipher.doFinal(tmpData);
                    // The checksum test runs only for flag2 entries whose encrypted size lies
                    // outside 1012 to 1015 bytes, so a 2000-byte entry is checked and a 1013-byte
                    // one is not.
                    if(flag2 && (tmpData.length < 1012 || tmpData.length > 1015)) {
                    	// Compare the checksum of the decrypted data when one is given
                    	boolean flag4 = true;
                    	// Unless both a stored checksum and a checksum name are present, flag4
                    	// stays true and the entry passes.
                    	if ((pKeyDerivation.initVector != null) && (pKeyDerivation.keyName != null)) {
                    		// Only the sha256-1k URN and SHA1/1K are recognised; any other name
                    		// gives null, which also skips the test.
                    		String algorithm = "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0#sha256-1k".equals(pKeyDerivation.keyName) ? "SHA256" : "SHA1/1K".equals(pKeyDerivation.keyName) ? "SHA1" : null;
                    		if (algorithm != null) {
                    			// algorithm is turned into a MessageDigest name, which with the
                    			// two recognised values is SHA-256 or SHA-1.
                    			String str6 = "MD5";
                    			if (!"SHA512".equals(algorithm) && !"SHA-512".equals(algorithm)) {
                    				if ("SHA256".equals(algorithm) || "SHA-256".equals(algorithm)) {
                    					str6 = "SHA-256";
                    				}
                    				else if ("SHA1".equals(algorithm) || "SHA-1".equals(algorithm)) {
                    					str6 = "SHA-1";
                    				}
                    				else if (!"MD5".equals(algorithm)) {
                    					throw new CryptoException(a_2.g("Please add the implement of the hash algrothm: ", algorithm));
                    				}
                    			} else {
                    				str6 = "SHA-512";
                    			}

                    			MessageDigest phashAlg;
                    			if(CryptoConfig.providerName==null)
                    			{
                    				phashAlg = MessageDigest.getInstance(str6);
                    			}
                    			else
                    			{
                    				phashAlg = MessageDigest.getInstance(str6,CryptoConfig.providerName);
                    			}

                    			// The digest covers at most the first 1024 decrypted bytes: a
                    			// 5000-byte result hashes bytes 0 to 1023, and a 300-byte one
                    			// hashes all 300.
                    			phashAlg.update(tmpAry, 0, Math.min(1024, tmpAry.length));
                    			byte[] tmpData2 = phashAlg.digest();
                    			// flag4 becomes true only if the digest has the stored length and
                    			// every byte matches, so a length mismatch also fails.
                    			flag4 = false;
                    			if (tmpData2.length == pKeyDerivation.initVector.length) {
                    				// b1 starts true and turns false at the first differing byte.
                    				for(int s = 0; s < pKeyDerivation.initVector.length; ++s) {
                    					if(tmpData2[s] != pKeyDerivation.initVector[s]) {
                    						b1 = false;
                    						break;
                    					}
                    				}

                    				flag4 = b1;
                    			}
                    		}
                    	}

                    	// A failed comparison is reported as a wrong password with code 8.
                    	if(!flag4) throw new SheetStateException(8, "Invalid password.");
                    }

                    // The decrypted bytes are raw deflate data, and Inflater(true) expects no zlib
                    // header or trailer.
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(tmpAry);
                    Inflater inflater = new Inflater(true);
                    InflaterInputStream inflaterInputStream = new InflaterInputStream(byteArrayInputStream, inflater);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                    byte[] tmpBuffer = new byte[1024];
                    int readLength = 0;
                    // read returns -1 at the end of the data, which ends the loop; a read of 0
                    // bytes writes nothing and the loop goes on.
                    while((readLength = inflaterInputStream.read(tmpBuffer,0,tmpBuffer.length))>=0) {
                    	byteArrayOutputStream.write(tmpBuffer, 0, readLength);
                    }
                    
                    inflaterInputStream.close();
                    // end frees the inflater's native memory, which closing the stream does not do
                    // for an inflater supplied by the caller.
                    inflater.end();
                    byteArrayOutputStream.flush();
                    byteArrayOutputStream.close();
                    // tmpData now holds the inflated bytes, and these are what the new archive
                    // receives.
                    tmpData = byteArrayOutputStream.toByteArray();
                    
                  }

                  // The entry opened above receives either the unchanged raw bytes or the inflated
                  // plaintext.
                  zipWriter.write(tmpData, 0, tmpData.length);
              } 

              zipWriter.target.closeEntry();
          } 
        }

        // finish completes the archive, and the stream is rewound to 0 so the new ZipArchive reads
        // it from the start.
        zipWriter.finish();
        byteStream.setPosition(0L);
        ZipArchive newZipArchive = new ZipArchive(byteStream);

        // The old archive is closed only after the copy, since writePart reads from it; zipFile
        // and context.archive then both refer to the decrypted archive.
        this.zipFile.close();
        this.zipFile = newZipArchive;
        this.context.archive = newZipArchive;
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }
  
  public final void readMeta()
  {
    MetaReader metaReader = new MetaReader(this.context);

    // containsEntry returns -1 when meta.xml is absent, and then nothing is read.
    if (this.zipFile.containsEntry("meta.xml") == -1) {
      return;
    }
    XmlReader reader = OfficeMathUtil.openXml(this.zipFile, "meta.xml", false);

    // An empty root carries no metadata, so it is skipped and the reader is closed early.
    if (reader.isEmptyElement()) {
      reader.skip();
      reader.close();
      return;
    }
    else {
      if (reader.isEmptyElement()) {
        reader.skip();
      }
      else {
        reader.moveToContent();
        reader.enter();
        // Only elements at index 0 of metaElementNames, matched in lowercase, go to
        // readMetaElement; all others are skipped.
        while (ChartUtils.readBoolean(reader))
          if (metaReader.metaElementNames.indexOf(reader.current.name.toLowerCase()) == 0) metaReader.readMetaElement(reader);
          else reader.skip();
      }
    }
    
    reader.close();
  }
  
  public final void readStyles()
  {
    TextElementReader localTextElementReader = null;
    StylesReader stylesReader = new StylesReader(this.context);

    XmlReader reader = OfficeMathUtil.openXml(this.zipFile, "styles.xml", false);
    // Without a reader for styles.xml, the method returns before anything is read.
    if (reader == null) return;

    stylesReader.reader = reader;
    if (reader.isEmptyElement()) {
      reader.skip();
    }
    else {
      reader.moveToContent();
      if (ChartUtils.readBoolean(reader)) {
        reader.enter();

        while (ChartUtils.readBoolean(reader)) {
          // Lowercased names are dispatched: index 0 to readNode, 1 to readTextBlock with the flag
          // true, 2 to the inline block below, 3 to StyleGroupReader, and anything else is
          // skipped.
          switch (StylesReader.styleElementNames.indexOf(reader.current.name.toLowerCase())) {
          	case 0:
          		stylesReader.readNode(reader); 
          		break;
          	case 1:
          		new SectionReader(stylesReader.context, true, stylesReader.context.styleFactory).readTextBlock(reader); 
          		break;
          	case 2:
          		// A fresh TextElementReader is made for each block and shares the same cursor.
          		localTextElementReader = new TextElementReader(stylesReader.context);
          		localTextElementReader.reader = reader;
          		if (reader.isEmptyElement()) {
          			reader.skip();
          		} else {
          			reader.enter();
          			while (ChartUtils.readBoolean(localTextElementReader.reader)) {
          				switch (TextElementReader.textElementNames.indexOf(localTextElementReader.reader.current.name.toLowerCase())) {
          					case 0:
          					case 1:
          						// Indexes 0 and 1 are both read as paragraphs.
          						localTextElementReader.readParagraph(localTextElementReader.reader);
          						break;
          					case 2:
          						String str2 = null;
          						String str3 = null;
          						// Attribute index 3 gives the style key and index 41 its family,
          						// both matched without lowercasing.
          						if (localTextElementReader.reader.hasAttributes()) {
          							while (localTextElementReader.reader.nextAttribute()) {
          								switch (TextElementReader.textElementNames.indexOf(localTextElementReader.reader.current.name)) {
          									case 3:
          										str3 = localTextElementReader.reader.current.value;
          										break;
          									case 41:
          										str2 = localTextElementReader.reader.current.value;
          										break;
          									default:
          										break;
          								}
          							}

          							localTextElementReader.reader.endAttributes();
          						}
          						// Only a non-empty style whose family is exactly text becomes a
          						// CellStyle; every other one is skipped whole.
          						if ((str2 == null) || (!"text".equals(str2)) || (localTextElementReader.reader.isEmptyElement())) {
          							localTextElementReader.reader.skip();
          						} else {
          							// The style is stored under str3 before its properties are
          							// read, so a repeated key replaces the earlier style and a
          							// missing key is stored under null.
          							CellStyle localCStyle = new CellStyle(localTextElementReader.context.document.sheets, null, false);
          							HashMap localHashMap = localTextElementReader.context.cellStyles.map;
          							localHashMap.put(str3, localCStyle);
          							localTextElementReader.reader.enter();
          							while (ChartUtils.readBoolean(localTextElementReader.reader)) {
          								// Only children at index 42 carry properties; every other
          								// child is skipped.
          								if (TextElementReader.textElementNames.indexOf(localTextElementReader.reader.current.name) != 42) {
          									localTextElementReader.reader.skip();
          								} else {
          									if (localTextElementReader.reader.hasAttributes()) {
          										String str4 = null;
          										while (localTextElementReader.reader.nextAttribute()) {
          											switch (TextElementReader.textElementNames.indexOf(localTextElementReader.reader.current.name.toLowerCase())) {
          												case 43:
          													// The font name is replaced by its namedValues entry
          													// when one exists, and otherwise used as written.
          													localCStyle.setFontName(localTextElementReader.context.namedValues.get(localTextElementReader.reader.current.value) == null ? localTextElementReader.reader.current.value : (String)localTextElementReader.context.namedValues.get(localTextElementReader.reader.current.value), 0, false); break;
          												case 44:
          													// Bold, italic and strikeout compare the lowercased
          													// value, so BOLD also counts, and any other value
          													// sets false.
          													localCStyle.setBold("bold".equals(localTextElementReader.reader.current.value.toLowerCase())); break;
          												case 45:
          													localCStyle.setItalic("italic".equals(localTextElementReader.reader.current.value.toLowerCase())); break;
          												case 46:
          													localCStyle.setStrikeout("solid".equals(localTextElementReader.reader.current.value.toLowerCase())); break;
          												case 47:
          													localCStyle.setColor(OdsParser.parseColor(localTextElementReader.reader.current.value)); break;
          												case 48:
          													localCStyle.setFontSize(NumberUtil.parseLength(96, localTextElementReader.reader.current.value)); break;
          												case 49:
          													// str4 holds the line style for the underline checks
          													// after the switch.
          													str4 = localTextElementReader.reader.current.value; break;
          												case 50:
          													@SuppressWarnings({ "unused" })
														String str5 = localTextElementReader.reader.current.value; break;
          												case 51:
          													// A value without a space, or exactly 0% 100%,
          													// leaves the style unchanged.
          													if ((localTextElementReader.reader.current.value.indexOf(' ') == -1) || (localTextElementReader.reader.current.value.equals("0% 100%"))) break;
          													String[] arrayOfString = StringUtil.split(' ', localTextElementReader.reader.current.value);
          													if (arrayOfString.length < 2) break;
          													// The sign of the first token picks the flag, so
          													// -33% 58% sets the negative one and 33% 58% the
          													// positive one.
          													if (arrayOfString[0].charAt(0) == '-')
          														localCStyle.setUnderlineNegative(true);
          													else
          														localCStyle.setUnderlinePositive(true);
          												}
          										
          											// These checks run after every attribute, so once
          											// str4 reads solid or double, the underline is set
          											// to 1 or 2, and it is set again on each later
          											// attribute.
          											if ((str4 != null) && ("solid".equals(str4))) {
          												localCStyle.setUnderline(1);
          											}
          											if ("double".equals(str4))
          												localCStyle.setUnderline(2);
          										}

          										localTextElementReader.reader.endAttributes();
          									}

          									// The properties element is skipped after its
          									// attributes are read, so its children are ignored.
          									localTextElementReader.reader.skip();
          								}
          							}
          						}
          						break;
          					default:
          						localTextElementReader.reader.skip();
          						break;
          				}
          			}
          		}
          		break;
          	case 3:
          		new StyleGroupReader(stylesReader.context).read(reader);
          		break;
          	default:
          		reader.skip();
          		break;
          }
        }
      }
    }
    reader.close();
  }

  // Rethrows any throwable without declaring checked exceptions.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The cast to the type variable is erased, so the throwable leaves unchanged; the
    // RuntimeException return type only lets callers write throw rethrow(...).
    throw (T) thrown;
  }
}
