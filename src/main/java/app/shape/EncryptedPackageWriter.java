package app.shape;

import app.cache.CacheStore;

import app.core.Guid;
import app.io.ByteSource;
import app.io.ByteStream;
import app.office.util.OfficeMathUtil;
import app.util.DocUtils;
import app.util.StringUtil;
import java.util.ArrayList;

public final class EncryptedPackageWriter extends PackageWriterBase
{
    public EncryptedPackageWriter(Workbook2 workbook, int format, CopyableOptions sourceOptions)
    {
        super(workbook);
        options = !(sourceOptions instanceof ConfigCopy) ? new ConfigCopy(sourceOptions) : sourceOptions;
        fileFormat = format;
        if(format != 7 && format != 9 && format != 10)
        {
            Worksheet4 node2;
            for(Worksheet2 worksheetObj : (Iterable<Worksheet2>)workbook.sheets)
            {
                if(worksheetObj.sheetType == 3)
                {
                    worksheetObj.sheetType = 1;
                    node2 = worksheetObj.cellData;
                    if(node2.currentRow.size() >= 1)
                    {
                        Cursor3 iter = node2.currentRow.cellIterator();
                        CellValue2 cellValue = new CellValue2();
                        int idx;
                        while((idx = iter.next()) >= 0)
                        {
                            ItemSequence n;
                            if((n = node2.currentRow.getChildAt(idx)).size() > 0)
                            {
                                Cursor3 iter2 = n.cellIterator();
                                while((idx = iter2.next()) >= 0)
                                    if(n.sizeOf(idx) == 5)
                                    {
                                        BoxedValue boxed;
                                        if((cellValue.valueType = (boxed = (BoxedValue)n.getObject(idx)).kind) == 4)
                                        {
                                            cellValue.value = node2.workbook.workbook.calcEngine.acquire((String)boxed.payload);
                                        }
                                        else
                                        {
                                            cellValue.value = boxed.payload;
                                        }
                                        n.setRange(idx, 4, cellValue);
                                    }
                            }
                        }
                    }
                    node2.drawingList.invalidate();
                }
            }
        }
        else
        {
            nativeFormat = true;
        }
    }

    @Override
    public final void writeTo(ByteSource dst)
    {
        String title;
        if(!StringUtil.isEmpty(title = book.settings.password))
        {
            ByteStream s = new ByteStream();
            writePackage(s);
            int cacheSize = book.settings.cacheSize;
            CompoundFile strage1 = book.pivot.oleStorage;
            s.seek(0, 0L);

            PackageEncryptor ee2 = new PackageEncryptor(title, cacheSize);
            ByteStream info = ee2.encryptionInfo();
            ByteStream encrypted = ee2.encrypt(s);

            CompoundFile oleCon2 = new CompoundFile(Guid.EMPTY);
            oleCon2.root.putCell("EncryptionInfo", info);
            oleCon2.root.putCell("EncryptedPackage", encrypted);
            if (strage1 != null)
            {
                CacheStore.Cursor l2 = strage1.root.openCursor();
                while (l2.moveNext())
                {
                    String fn = (String)l2.key();
                    if ("\u0006DataSpaces".equals(fn))
                    {
                        oleCon2.root.putEntry(fn, strage1.root.getEntry(fn));
                    }
                }
            }
            oleCon2.writeTo(dst);
        } else
        {
            writePackage(dst);
        }
    }

    @Override
    public final void applyCompression()
    {
        super.applyCompression();
        ConfigCopy copy;
        if((copy = (ConfigCopy)(options instanceof ConfigCopy ? options : null)) != null)
        {
            target.getClass();
            target.setLevel(copy.depth);
        }
        else
        {
            target.getClass();
            target.setLevel(2);
        }
    }

    @Override
    public final void copyPackageParts()
    {
        if(sourceArchive == null)
        {
            return;
        }

        String customUi = book.customUi;
        if(customUi != null && customUi.length() > 0)
        {
            copyFolder("customUI/_rels/");
            copyFolder("customUI/images/");
        }

        if(book.pivot != null && book.pivot.revisionInfo != null)
        {
            copyFolder("xl/revisions/");
        }

        copyFolder("xl/timelineCaches/");
        copyFolder("xl/timelines/");
        copyPart(sourceArchive, target, "xl/volatileDependencies.xml", "xl/volatileDependencies.xml", false);
        copyPart(sourceArchive, target, "xl/attachedToolbars.bin", "xl/attachedToolbars.bin", false);
        Document doc = document;
        if(!((doc.metadata != null) ? true : false))
        {
            copyPart(sourceArchive, target, "xl/metadata.xml", "xl/metadata.xml", false);
        }

        if(sourceArchive != null)
        {
            copyFolder("userCustomization/");
            copyFolder("xl/model/");
            if(book.settings.hasSignatures)
            {
                copyFolder("_xmlsignatures/");
            }

            copyFolder("vstoDataStore/");
            ArrayList<SheetInfo> entries;
            ArrayList relationships;
            boolean skipMetadata;
            XmlReader reader;
            XmlWriter writer;
            String partRels;
            SheetInfo entry;
            if(book.pivot != null && sourceArchive != null && book.pivot.parts.size() != 0)
            {
                entries = book.pivot.parts;
                Document i2 = document;
                skipMetadata = (i2.metadata != null) ? true : false;
                for(int i = 0; i < entries.size(); ++i)
                {
                    if(!(entry = entries.get(i)).alias.startsWith("customXml"))
                    {
                        if(!skipMetadata || !entry.alias.startsWith("metadata"))
                        {
                            copyPart(sourceArchive, target, entry.format, entry.alias, false);
                            partRels = NumberParser.relationshipsPath(entry.format);
                            String targetRels = NumberParser.relationshipsPath(entry.alias);
                            if(sourceArchive.indexOf(partRels) != -1)
                            {
                                reader = OfficeMathUtil.openXml(sourceArchive, partRels, true);
                                try
                                {
                                    relationships = RelationshipReader.read(reader);
                                }
                                finally
                                {
                                    reader.close();
                                }
                                book.pivot.addRelationships(relationships);
                                writer = OfficeMathUtil.createNamedRegion(targetRels, target, true);
                                try
                                {
                                    DocUtils.writeRelationships(writer, relationships);
                                }
                                finally
                                {
                                    writer.close();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
