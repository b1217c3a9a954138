package app.chart3;

import java.io.IOException;
import java.io.InputStream;
import java.security.CodeSigner;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/*
 * Stand-in for the SDK's APK signature verifier (not served; written from its callers). It checks
 * the JAR (v1) signature of the package with java.util.jar and gives the certificate chain of each
 * signer.
 */
public final class ApkSignatureVerifier {
    private ApkSignatureVerifier() {
    }

    /**
     * Reads every entry of the APK so the JAR verifier checks it against the signature files, and
     * returns one certificate chain per signer, in the order first met. An entry whose bytes do not
     * match the signature throws SecurityException; an APK without signed entries throws
     * MissingSignatureException.
     */
    public static X509Certificate[][] verify(String apkPath) throws MissingSignatureException, IOException {
        Map<String, X509Certificate[]> signers = new LinkedHashMap<>();
        byte[] buffer = new byte[8192];
        try (JarFile jar = new JarFile(apkPath, true)) {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                String name = entry.getName();
                if (entry.isDirectory() || name.startsWith("META-INF/")) {
                    continue;
                }
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buffer) != -1) {
                        // the verifier checks the digest when the stream reaches its end
                    }
                }
                CodeSigner[] codeSigners = entry.getCodeSigners();
                if (codeSigners == null) {
                    throw new MissingSignatureException("Entry is not signed: " + name);
                }
                for (CodeSigner signer : codeSigners) {
                    CertPath path = signer.getSignerCertPath();
                    List<X509Certificate> chain = new ArrayList<>();
                    for (Certificate certificate : path.getCertificates()) {
                        chain.add((X509Certificate) certificate);
                    }
                    String key = chain.isEmpty() ? "" : chain.get(0).getSubjectX500Principal().getName() + "#" + chain.get(0).getSerialNumber();
                    if (!signers.containsKey(key)) {
                        signers.put(key, chain.toArray(new X509Certificate[0]));
                    }
                }
            }
        }
        if (signers.isEmpty()) {
            throw new MissingSignatureException("No signed entries in " + apkPath);
        }
        return signers.values().toArray(new X509Certificate[0][]);
    }
}
