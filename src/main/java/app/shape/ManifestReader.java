/*
 * Holds six untyped fields, and each method casts them to the types that its matching constructor
 * stores. With the no-argument constructor, parseManifest reads META-INF/manifest.xml from a zip
 * archive. It maps each path to its media type and, for each new path, adds an EntryEncryptor and
 * a FileEntry with any key-derivation settings. With the six-argument constructor, collectSignals
 * builds a map of short keys. The map draws on device info, settings tasks, user info, network
 * transport and timing state.
 */
package app.shape;

import app.archive.ZipArchive;
import chart.render2.ChartUtils;
import app.office.util.OfficeMathUtil;
import signals.AppConfig;
import signals.ChartSettings;
import signals.DefaultSettings;
import signals.DeviceInfo;
import signals.DeviceInfoProvider;
import signals.FallbackSettings;
import signals.MediaTypes;
import signals.NetworkState;
import signals.Timing;
import signals.UserInfo;
import com.google.android.gms.tasks.Task;
import app.util.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;

public final class ManifestReader {
    public Object manifestVersion;
    public Object config;
    public Object mediaTypes;
    public Object manifestRoot;
    public Object pending;
    public Object deviceInfo;

    public final void parseManifest(ZipArchive zipArchive) {
        // A null reader ends parsing with nothing recorded.
        XmlReader reader = OfficeMathUtil.openXml(zipArchive, "META-INF/manifest.xml", true);
        if (reader == null) {
            return;
        }
        reader.moveToContent();
        // Both values are read from the root element's attributes before checking whether it has
        // children, so they are set even for a manifest with no entries.
        this.manifestRoot = reader.getAttribute("manifest");
        this.manifestVersion = reader.getAttribute("version");
        if (reader.isEmptyElement()) {
            return;
        }
        reader.enter();
        // Once checkMediaType returns true, later media types are no longer checked. The flag only
        // ever changes from false to true.
        boolean matched = false;
        while (ChartUtils.readBoolean(reader)) {
            if ("file-entry".equals(reader.current.name)) {
                // Without a size attribute the size stays -1. Any path, media type or version left
                // unset stays null.
                int size = -1;
                String path;
                String mediaType;
                String version;
                if (reader.hasAttributes()) {
                    path = null;
                    mediaType = null;
                    version = null;
                    while (reader.nextAttribute()) {
                        if ("media-type".equals(reader.current.name)) {
                            mediaType = reader.current.value;
                            if (!matched) {
                                matched = ManifestUtil.checkMediaType((Paint2) this.deviceInfo, mediaType);
                            }
                        } else if ("full-path".equals(reader.current.name)) {
                            path = reader.current.value;
                        } else if ("version".equals(reader.current.name)) {
                            version = reader.current.value;
                        } else {
                            if ("size".equals(reader.current.name)) {
                                size = NumberParser.parseInt(reader.current.value);
                            }
                        }
                    }
                    reader.endAttributes();
                } else {
                    path = null;
                    mediaType = null;
                    version = null;
                }
                ((HashMap) this.mediaTypes).put(path, mediaType);
                // The media type for a path was just stored, even for a repeated path or a null
                // path. This entry's encryption settings stay null unless an encryption-data child
                // occurs, and if there are several, the last one wins.
                KeyDerivation riversConfig;
                if (reader.isEmptyElement()) {
                    reader.skip();
                    riversConfig = null;
                } else {
                    reader.enter();
                    riversConfig = null;
                    while (ChartUtils.readBoolean(reader)) {
                        if ("encryption-data".equals(reader.current.name)) {
                            // These defaults apply to any part the manifest leaves out: Blowfish
                            // CFB, PBKDF2, SHA1 with size 20, key size 16 and 1024 iterations.
                            String algorithmName = "Blowfish CFB";
                            String keyDerivationName = "PBKDF2";
                            String startKeyName = "SHA1";
                            int startKeySize = 20;
                            String checksumType;
                            byte[] checksum;
                            if (reader.hasAttributes()) {
                                checksumType = null;
                                checksum = null;
                                while (reader.nextAttribute()) {
                                    if ("checksum-type".equals(reader.current.name)) {
                                        checksumType = reader.current.value;
                                    } else {
                                        if ("checksum".equals(reader.current.name)) {
                                            // The checksum attribute is decoded from base64 to
                                            // bytes. The other attributes of encryption-data are
                                            // ignored.
                                            checksum = androidx.activity.n_2.fromBase64(reader.current.value);
                                        }
                                    }
                                }
                                reader.endAttributes();
                            } else {
                                checksumType = null;
                                checksum = null;
                            }
                            int keySize = 16;
                            byte[] iv;
                            int iterationCount;
                            byte[] salt;
                            // An empty encryption-data element keeps every default and has no IV
                            // or salt, and skip moves past it.
                            if (reader.isEmptyElement()) {
                                reader.skip();
                                algorithmName = "Blowfish CFB";
                                keyDerivationName = "PBKDF2";
                                keySize = 16;
                                startKeyName = "SHA1";
                                startKeySize = 20;
                                iv = null;
                                iterationCount = 1024;
                                salt = null;
                            } else {
                                reader.enter();
                                iv = null;
                                salt = null;
                                iterationCount = 1024;
                                // Reads each child of encryption-data. Only algorithm,
                                // key-derivation and start-key-generation are used, and any other
                                // child is skipped.
                                while (ChartUtils.readBoolean(reader)) {
                                    if ("algorithm".equals(reader.current.name)) {
                                        if (reader.hasAttributes()) {
                                            while (reader.nextAttribute()) {
                                                if ("algorithm-name".equals(reader.current.name)) {
                                                    algorithmName = reader.current.value;
                                                } else {
                                                    if ("initialisation-vector".equals(reader.current.name)) {
                                                        iv = androidx.activity.n_2.fromBase64(reader.current.value);
                                                    }
                                                }
                                            }
                                            reader.endAttributes();
                                        }
                                        // After its attributes are read, the algorithm element is
                                        // skipped as a whole, including any content.
                                        reader.skip();
                                    } else {
                                        if ("key-derivation".equals(reader.current.name)) {
                                            if (reader.hasAttributes()) {
                                                while (reader.nextAttribute()) {
                                                    if ("key-derivation-name".equals(reader.current.name)) {
                                                        keyDerivationName = reader.current.value;
                                                    } else if ("key-size".equals(reader.current.name)) {
                                                        keySize = NumberParser.parseInt(reader.current.value);
                                                    } else if ("iteration-count".equals(reader.current.name)) {
                                                        iterationCount = NumberParser.parseInt(reader.current.value);
                                                    } else {
                                                        if ("salt".equals(reader.current.name)) {
                                                            salt = androidx.activity.n_2.fromBase64(reader.current.value);
                                                        }
                                                    }
                                                }
                                                reader.endAttributes();
                                            }
                                        } else if ("start-key-generation".equals(reader.current.name) && reader.hasAttributes()) {
                                            while (reader.nextAttribute()) {
                                                if ("start-key-generation-name".equals(reader.current.name)) {
                                                    startKeyName = reader.current.value;
                                                } else {
                                                    if ("key-size".equals(reader.current.name)) {
                                                        startKeySize = NumberParser.parseInt(reader.current.value);
                                                    }
                                                }
                                            }
                                            reader.endAttributes();
                                        }
                                        // Skips the current child after key-derivation,
                                        // start-key-generation or any unrecognised element.
                                        reader.skip();
                                    }
                                }
                            }
                            ((Paint2) this.deviceInfo).underlined = true;
                            // deviceInfo's underlined flag was set just before this, so after
                            // parsing it shows whether any entry carried encryption data.
                            riversConfig = new KeyDerivation(checksumType, checksum, algorithmName, iv, keyDerivationName, keySize, iterationCount, salt, startKeyName, startKeySize);
                        } else {
                            reader.skip();
                        }
                    }
                }
                // The first entry for a path wins, and a repeated path adds no second
                // EntryEncryptor or FileEntry. The mediaTypes map, however, already holds the
                // later entry's type.
                if (!((HashMap) this.config).containsKey(path)) {
                    EntryEncryptor entryEncryptor = new EntryEncryptor(path, riversConfig, zipArchive);
                    ((HashMap) this.config).put(path, entryEncryptor);
                    FileEntry fileEntry = new FileEntry(mediaType, path, version, size);
                    fileEntry.encryption = riversConfig;
                    // pending collects FileEntry objects in manifest order.
                    ListUtil.add(fileEntry, (ArrayList) this.pending);
                }
            } else {
                // Children of the root other than file-entry are skipped.
                reader.skip();
            }
        }
        // Closes the child level opened by enter before the loop.
        reader.endChildren();
    }

    /**
     * Starts from the base map and adds app id, device id, state, opt-out, network type and timing
     * values.
     */
    public final HashMap collectSignals() {
        HashMap map = collectBaseSignals();
        Task settingsTask = ((AppConfig) this.config).settingsTask;
        // The fallback settings are used whenever the task has not completed successfully. That
        // covers a task that is still running as well as a failed one.
        ChartSettings riversConfig = FallbackSettings.DEFAULT;
        if (settingsTask.isSuccessful()) {
            riversConfig = (ChartSettings) settingsTask.getResult();
        }
        map.put("gai", ((DeviceInfo) this.deviceInfo).getAppId());
        map.put("did", riversConfig.getDeviceId());
        // The state code is stored minus one, so a code of 1 is reported as 0.
        map.put("dst", riversConfig.getStateCode() - 1);
        map.put("doo", riversConfig.getOptOutFlag());
        NetworkState pTreeDataProvider = (NetworkState) this.manifestRoot;
        if (pTreeDataProvider != null) {
            // Stays -1 when capabilities are null or match none of the checked transports.
            // Transports are tested in the order 4, 1, 0 and map to 2, 1, 0, so the first match
            // wins.
            long TreeDataProvider = -1L;
            // Reads capabilities under the NetworkState class lock, the same lock that any other
            // code using it must hold.
            synchronized (NetworkState.class) {
                if (pTreeDataProvider.capabilities != null) {
                    if (pTreeDataProvider.capabilities.hasTransport(4)) {
                        TreeDataProvider = 2L;
                    } else if (pTreeDataProvider.capabilities.hasTransport(1)) {
                        TreeDataProvider = 1L;
                    } else if (pTreeDataProvider.capabilities.hasTransport(0)) {
                        TreeDataProvider = 0L;
                    }
                }
            }
            map.put("nt", TreeDataProvider);
        }
        Timing roundComponent = (Timing) this.manifestVersion;
        if (roundComponent != null) {
            // Elapsed time is reported only for a completed timing. For example, start 100 and end
            // 250 give 150, and an incomplete timing gives -1.
            map.put("vs", ((roundComponent.completed) ? (roundComponent.endTime - roundComponent.startTime) : -1L));
            Timing roundComponent2 = (Timing) this.manifestVersion;
            map.put("vf", roundComponent2.pendingValue);
            // Resetting to -1 after the read means each pending value is reported once. A second
            // call with no new value reports -1.
            roundComponent2.pendingValue = -1L;
        }
        return map;
    }

    /**
     * Builds the map shared by every signal set from device version, GMS version, integrity token
     * and user value. DefaultSettings.DEFAULT stands in until the base settings task has completed
     * successfully.
     */
    public final HashMap collectBaseSignals() {
        HashMap hashMap = new HashMap();
        Task baseSettingsTask = ((AppConfig) this.config).baseSettingsTask;
        ChartSettings riversConfig = DefaultSettings.DEFAULT;
        if (baseSettingsTask.isSuccessful()) {
            riversConfig = (ChartSettings) baseSettingsTask.getResult();
        }
        hashMap.put("v", ((DeviceInfo) this.deviceInfo).getVersion());
        hashMap.put("gms", ((DeviceInfo) this.deviceInfo).getGmsVersion());
        hashMap.put("int", riversConfig.getIntegrityToken());
        hashMap.put("up", ((UserInfo) this.pending).value);
        // A new Throwable records the call stack at the moment the map is built.
        hashMap.put("t", new Throwable());
        return hashMap;
    }

    public ManifestReader() {
        // deviceInfo starts as a Paint2 with alpha 14, and parseManifest later sets its underlined
        // flag. The two maps and the list start empty.
        this.deviceInfo = new Paint2();
        ((Paint2) this.deviceInfo).alpha = 14;
        this.config = new HashMap();
        this.pending = new ArrayList();
        this.mediaTypes = new HashMap();
    }

    /**
     * Stores the collaborators used by collectSignals, so mediaTypes and pending hold MediaTypes
     * and UserInfo here rather than a map and a list.
     */
    public ManifestReader(DeviceInfoProvider deviceInfoProvider, AppConfig appConfig, MediaTypes mediaTypes, UserInfo userInfo, NetworkState pTreeDataProvider, Timing roundComponent) {
        this.deviceInfo = deviceInfoProvider;
        this.config = appConfig;
        this.mediaTypes = mediaTypes;
        this.pending = userInfo;
        this.manifestRoot = pTreeDataProvider;
        this.manifestVersion = roundComponent;
    }
}
