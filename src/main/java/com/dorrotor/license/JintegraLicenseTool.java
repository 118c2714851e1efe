/*
 * Command-line tool that inspects and edits license entries inside jar files, plus helpers for
 * rewriting plain-text license files. The `main` method builds a tool, and `execute` dispatches on
 * the first argument: it can print the licenses found in jars, add a license entry to jars, or
 * rebuild jars without that entry. Each jar operation resolves its file through
 * `JintegraHelpers.resolveFileInHome` and writes a temporary jar next to the original. `copyFile`
 * then copies that temporary jar back over the original and deletes it. All user-visible text
 * comes from `decode`, and most failures print two or more lines to standard error and then call
 * `System.exit(0)`.
 */
package com.dorrotor.license;

import com.lantelio.jintegra.Version;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipException;

/**
 * All state lives in `baseDir` and in local variables, so each command runs independently. Helpers
 * that find a problem stop the whole JVM rather than return an error code.
 */
public class JintegraLicenseTool implements LicenseOptions {

    protected static final String placeholderA = "";
    protected static final String placeholderB = "";
    protected static final String placeholderC = "";
    protected static final String placeholderD = "";
    protected static final String placeholderE = "";
    protected static final String placeholderF = "";
    protected static final String placeholderG = "";
    protected static final String placeholderH = "";
    protected static final String placeholderI = "";
    protected static final String placeholderJ = "";
    protected static final String placeholderK = "";
    protected static final String placeholderL = "";
    protected static final String placeholderM = "";
    protected static final String placeholderN = "";
    protected static final String placeholderO = "";
    protected static final String placeholderP = "";
    protected static final String placeholderQ = "";
    protected static final String placeholderR = "";
    protected static final String placeholderS = "";
    protected static final String placeholderT = "";
    protected static final String placeholderU = "";
    protected static final String placeholderV = "";
    protected static final String placeholderW = "";
    protected static final String placeholderX = "";

    /**
     * Read once per instance from a system property whose name is decoded text. It is used only by
     * `copyJarResource` as the directory that receives the extracted entry.
     */
    protected String baseDir = System.getProperty(decode(""));

    protected JintegraLicenseTool() {
    }

    /**
     * Thin entry point that passes the raw arguments to `execute`. Exceptions escape to `main`,
     * which prints them.
     */
    protected void run(String[] arguments) {
        execute(arguments);
    }

    /**
     * Compares `args[0]` with a sequence of decoded command words and runs the first branch that
     * matches. An unmatched word falls through to the final two error lines. An empty argument
     * array prints one line and returns before `args[0]` is read, which avoids an index error.
     */
    private void execute(String[] args) {
        if (args.length == 0) {
            System.err.println(decode(""));
            return;
        }

        // Listing branch. With a second argument it checks only that jar. Otherwise it checks two
        // default jars in turn and stops at the first one that lacks the license entry.
        if (args[0].equals(decode(""))) {
            printVersion();
            if (args.length == 2) {
                System.err.println(decode("") + args[1] + decode(""));
                // `hasJarEntry` itself exits the JVM if the jar cannot be resolved, so this branch
                // is reached only when the jar exists but has no entry.
                if (!hasJarEntry(args[1])) {
                    System.err.println(decode("") + args[1] + "");
                    System.err.println(decode(""));
                    return;
                }
            } else {
                System.err.println(decode(""));
                if (!hasJarEntry(decode(""))) {
                    System.err.println(decode(""));
                    System.err.println(decode(""));
                    return;
                }
                System.err.println(decode(""));
                if (!hasJarEntry(decode(""))) {
                    System.err.println(decode(""));
                    System.err.println(decode(""));
                    return;
                }
            }
            try {
                // `loadLicenseData` must run before the container lookup, because the vector read
                // on the next line is taken from `Container` under a decoded key. Any failure in
                // loading, casting or printing lands in the catch block below.
                new JintegraLicenseManager().loadLicenseData();
                SecureVector licenses = (SecureVector) Container.getValue(decode(""));
                System.err.println();
                System.err.println(decode(""));
                System.err.println(decode(""));
                // The vector's `size` and `elementAt` take the caller as an extra argument. Each
                // element is cast to the product-specific license type, so an element of another
                // type throws and ends in the catch block.
                for (int i = 0; i < licenses.size(this); i++) {
                    printLicenseInfo((JintegraProductSpecificLicenseImpl) licenses.elementAt(this, i));
                    System.err.println(decode(""));
                }
                return;
            } catch (Exception exception) {
                System.err.println(decode(""));
                System.err.println(decode(""));
                // Any failure here ends the JVM with status 0, so callers cannot tell a failed
                // listing from a successful one by exit code.
                System.exit(0);
                return;
            }
        }

        if (args[0].equals(decode(""))) {
            System.err.println(decode(""));
            System.err.println(decode(""));
            return;
        }

        if (args[0].equals(decode(""))) {
            System.err.println(decode(""));
            System.err.println(decode(""));
            return;
        }

        // Add branch. With a jar argument it adds the entry to that jar only; otherwise it adds it
        // to two default jars in order. It then deletes the resolved temporary source file through
        // `deleteTempFile`.
        if (args[0].equals(decode(""))) {
            try {
                printVersion();
                System.err.println(decode(""));
                if (args.length == 2) {
                    System.err.println(decode("") + args[1] + decode(""));
                    addLicenseJar(args[1]);
                    deleteTempFile();
                    System.err.println(decode(""));
                    return;
                }
                System.err.println(decode(""));
                addLicenseJar(decode(""));
                System.err.println(decode(""));
                addLicenseJar(decode(""));
                deleteTempFile();
                System.err.println(decode(""));
                return;
            } catch (Exception exception) {
                // Exceptions from `addLicenseJar` are reported with their message and stack trace,
                // and the method returns normally instead of exiting.
                System.err.println(decode("") + exception.getMessage());
                exception.printStackTrace();
                return;
            }
        }

        // Rebuild branch. It strips the license entry from the named jar, or from both default
        // jars in turn. Unlike the add branch, it never deletes the source file afterwards.
        if (args[0].equals(decode(""))) {
            try {
                printVersion();
                System.err.println(decode(""));
                if (args.length == 2) {
                    System.err.println(decode("") + args[1] + decode(""));
                    rebuildJar(args[1]);
                    return;
                }
                System.err.println(decode(""));
                rebuildJar(decode(""));
                System.err.println(decode(""));
                rebuildJar(decode(""));
                return;
            } catch (Exception exception) {
                System.err.println(decode("") + exception.getMessage());
                exception.printStackTrace();
                return;
            }
        }

        // Fallback when no command word matched: it echoes the unrecognised first argument
        // followed by a hint line.
        System.err.println(decode("") + args[0]);
        System.err.println(decode(""));
    }

    /**
     * Prints each license field on its own decoded label line. The version shown comes from the
     * library's `Version` class, not from the license object.
     */
    private void printLicenseInfo(JintegraProductSpecificLicenseImpl license) {
        System.err.println(decode("") + license.productName);
        System.err.println(decode("") + license.
                           vendor);
        System.err.println(decode("") +
                           Version.
                           getVersion());
        System.err.println(decode("") + license.
                           serialNumber);
        System.err.println(decode("") + license.issuedDate);
        System.err.println(decode("") + license.
                           licenseStruct.licenseType);
        // For one decoded license type, `seatCount` is printed and also passed to `isExpired` as a
        // number of days counted from `licenseDate`.
        if (license.licenseStruct.licenseType.equals(decode(""))) {
            System.err.println(decode("") + license.seatCount
                               + decode(""));
            if (isExpired(license.licenseStruct.licenseDate, license.seatCount)) {
                System.err.println(decode(""));
            }
        }
        // `licenseDate` holds epoch milliseconds as text. A non-numeric value makes `parseLong`
        // throw `NumberFormatException`, which travels up to `execute`'s catch block and exits the
        // JVM. The date is formatted in the default locale's LONG style.
        java.util.Date createdDate = new java.util.Date(Long.parseLong(license.licenseStruct.licenseDate));
        System.err.println(decode("") +
                           java.text.DateFormat.getDateInstance(DateFormat.LONG).format(
                                   createdDate));
    }

    private void printVersion() {
            System.err.println(decode("") +
        Version.
                           getVersion() + decode(""));
    }

    /**
     * Compares the whole seconds elapsed since `creationTime` with `trialDays` converted to
     * seconds. For example, `trialDays` 30 gives 30*24*60*60 = 2,592,000 seconds, so the license
     * counts as expired once more than 30 days have passed. Exactly 30 days is not expired,
     * because the test is strict. A creation time that is not a number is treated as expired.
     */
    private boolean isExpired(String creationTime, int trialDays) {
        try {
            Date date = new Date(Long.parseLong(creationTime));
            Date currentDate = new Date();
            if ( ( (currentDate.getTime() - date.getTime()) / 1000) > (trialDays * 24 * 60 * 60))
                return true;
        } catch (NumberFormatException exception) {
            return true;
        }
        return false;
    }

    /**
     * Top-level catch for anything `run` lets escape. It prints a decoded header, the message and
     * the stack trace, and then the JVM ends normally.
     */
    public static void main(String[] arguments) {
        try {
            new JintegraLicenseTool().run(arguments);
            arguments = null;
        } catch (Exception exception) {
            System.err.println(decode(""));
            System.err.println(decode("") + exception.getMessage());
            exception.printStackTrace();
        }
    }

    /**
     * Rewrites a text file in the resolved directory and drops one block. The block begins at the
     * line that exactly equals decoded prefix + `snippetName` + decoded suffix, and it runs
     * through the next line equal to a decoded terminator; the terminator line is dropped too. For
     * example, lines A, start, B, end, C become A, C.
     */
    private void removeLicenseEntry(String snippetName) throws
            FileNotFoundException, IOException {
        String directory = JintegraHelpers.resolveFile(decode(""));
        if (null == directory) {
            System.err.println(decode(""));
            System.err.println(decode(""));
            System.exit(0);
        }

        String removeThis = decode("") + snippetName +
                            decode("");
        File inputFile = new File(directory + JintegraHelpers.fileSeparator + decode(""));
        FileInputStream inputStream = new FileInputStream(inputFile);
        BufferedInputStream bufferedStream = new BufferedInputStream(inputStream);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                bufferedStream));

        // New output file
        File outputFile = new File(directory + JintegraHelpers.fileSeparator + decode(""));
        // The output file is deleted and recreated so that no stale content from an earlier run
        // survives.
        if (outputFile.exists())
            outputFile.delete();

        outputFile.createNewFile();
        FileOutputStream outputStream = new FileOutputStream(outputFile);
        BufferedOutputStream bufferedOutput = new BufferedOutputStream(outputStream);
        BufferedWriter bufferedWriter = new BufferedWriter(new
                OutputStreamWriter(bufferedOutput));

        String currentLine;
        boolean write = true;
        boolean removePresent = false;

        while ( (currentLine = bufferedReader.readLine()) != null) {
            if (currentLine.equals(removeThis)) {
                removePresent = true;
                write = false;
            }
            // `write` is tested before the terminator check, so the terminator line is skipped
            // while `write` is still false and only the line after it is written again.
            if (write) {
                currentLine += "\n";
                bufferedWriter.write(currentLine, 0, currentLine.length());
            }
            if (!write && currentLine.equals(decode(""))) {
                write = true;
            }
        }

        // Every stream is closed and dropped before the delete and rename. On some platforms a
        // file that is still open cannot be deleted or replaced.
        bufferedWriter.flush();
        // Close input file
        bufferedReader.close();
        bufferedStream.close();
        inputStream.close();

        // Close temporary output file
        outputStream.close();
        bufferedOutput.close();
        bufferedWriter.close();

        bufferedReader = null;
        bufferedStream = null;
        inputStream = null;
        outputStream = null;
        bufferedOutput = null;
        bufferedWriter = null;
        System.gc();

        inputFile.delete();
        outputFile.renameTo(inputFile);

        // The file has already been replaced at this point, with unchanged content when no block
        // matched. The missing-block case is reported only after that, and then the JVM exits.
        if (!removePresent) {
            System.err.println(decode("") + snippetName + decode(""));
            System.err.println(decode(""));
            System.exit(0);
            return;
        }
        System.err.println(decode("") + snippetName + decode(""));
    }

    private void updateLicenseFile() throws FileNotFoundException, IOException {
        String snippetDirectory = JintegraHelpers.resolveFile(decode(""));

        if (null == snippetDirectory) {
            System.err.println(decode(""));
            System.err.println(decode(""));
            System.exit(0);
        }

        Vector productSnippets = new Vector();
        // During the snippet pass, `update` stays true until a name line is seen. If it is still
        // true after the loop, the snippet file held no product at all and the method exits.
        boolean update = true;
        String productName = null;

        // Read the product snippets
        File snippetFile = new File(snippetDirectory + JintegraHelpers.fileSeparator + decode(""));

        if (!snippetFile.exists()) {
            System.err.println(decode(""));
            System.err.println(decode(""));
            System.err.println(decode(""));
            System.exit(0);
        }

        FileInputStream inputStream = new FileInputStream(snippetFile);
        BufferedInputStream bufferedStream = new BufferedInputStream(inputStream);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                bufferedStream));

        int lineNumber = 1;
        ProdSnippetInfo newProdSnippet = new ProdSnippetInfo();

        String currentLine;

        while ( (currentLine = bufferedReader.readLine()) != null) {
            if (lineNumber == 3)
                productName = currentLine;
            // Each field is stored with a decoded prefix in front, so the stored name is the full
            // line as it would appear in the license file. That lets it be compared directly with
            // license lines later.
            if (startsWith(decode(""), currentLine)) {
                newProdSnippet.name = decode("") + currentLine;
                update = false;
            }
            if (startsWith(decode(""), currentLine))
                newProdSnippet.version = decode("") + currentLine;
            if (startsWith(decode(""), currentLine))
                newProdSnippet.vendor = decode("") + currentLine;
            if (startsWith(decode(""), currentLine))
                newProdSnippet.edition = decode("") + currentLine;
            // The key line closes a record. The record is appended and a fresh one is started, so
            // a field line that comes after the last key line is never stored.
            if (currentLine.equals(decode(""))) {
                newProdSnippet.key = decode("") + currentLine;
                productSnippets.addElement(newProdSnippet);
                newProdSnippet = new ProdSnippetInfo();
            }

            ++lineNumber;
        }

        if (update) {
            System.err.println(decode(""));
            System.err.println(decode(""));
            System.err.println(decode(""));
            System.exit(0);
        }

        String licenseFilePath = JintegraHelpers.resolveFile(decode(""));
        if (null == licenseFilePath) {
            System.err.println(decode(""));
            System.err.println(decode(""));
            System.exit(0);
        }

        File existingLicenseFile = new File(licenseFilePath + JintegraHelpers.fileSeparator + decode(""));
        FileInputStream licenseInputStream = new FileInputStream(existingLicenseFile);
        BufferedInputStream licenseBufferedStream = new BufferedInputStream(licenseInputStream);

        BufferedReader licenseReader = new BufferedReader(new InputStreamReader(
                licenseBufferedStream));

        // New output file
        File newLicenseFile = new File(licenseFilePath + JintegraHelpers.fileSeparator + decode(""));
        if (newLicenseFile.exists())
            newLicenseFile.delete();

        newLicenseFile.createNewFile();
        FileOutputStream outputStream = new FileOutputStream(newLicenseFile);
        BufferedOutputStream bufferedOutput = new BufferedOutputStream(outputStream);
        BufferedWriter bufferedWriter = new BufferedWriter(new
                OutputStreamWriter(bufferedOutput));

        // `update` is reused here as "copy this license line", and `update2` records whether any
        // snippet has replaced an existing product block.
        update = true;
        boolean update2 = false;
        lineNumber = 1;

        while ( (currentLine = licenseReader.readLine()) != null) {

            // Line 9 must match line 3 of the snippet file
            if (lineNumber == 9) {
                // The license file must name the same product as the snippet file. Otherwise the
                // partly written output is closed and deleted before exiting, so the original file
                // is left untouched.
                if (!currentLine.equals(productName)) {
                    System.err.println(decode(""));
                    System.err.println(decode(""));
                    System.err.println(decode(""));
                    System.err.println(decode(""));
                    System.err.println(decode(""));

                    bufferedWriter.flush();
                    outputStream.close();
                    bufferedOutput.close();
                    bufferedWriter.close();
                    bufferedWriter = null;
                    bufferedOutput = null;
                    outputStream = null;

                    System.gc();

                    newLicenseFile.delete();

                    System.exit(0);
                }
            }

            // On a product line, replace the product with a matching snippet
            if (startsWith(decode(""), currentLine)) {
                for (int i = 0; i < productSnippets.size(); ++i) {
                    ProdSnippetInfo prodSnippet = (ProdSnippetInfo) productSnippets.
                            elementAt(i);

                    // After a snippet is written, its fields end in a newline. `readLine` never
                    // returns a line with a newline, so the same snippet can never match a second
                    // product line.
                    if (prodSnippet.name.equals(currentLine)) {
                        update2 = true;
                        // Setting `update` to false suppresses copying of the old block until the
                        // decoded end line, which the replacement's five lines stand in for.
                        update = false;

                        prodSnippet.name += "\n";
                        prodSnippet.version += "\n";
                        prodSnippet.vendor += "\n";
                        prodSnippet.edition += "\n";
                        prodSnippet.key += "\n";

                        bufferedWriter.write(prodSnippet.name, 0, prodSnippet.name.length());
                        bufferedWriter.write(prodSnippet.version, 0,
                                             prodSnippet.version.length());
                        bufferedWriter.write(prodSnippet.vendor, 0, prodSnippet.vendor.length());
                        bufferedWriter.write(prodSnippet.edition, 0,
                                             prodSnippet.edition.length());
                        bufferedWriter.write(prodSnippet.key, 0, prodSnippet.key.length());
                        prodSnippet.written = true;
                    }
                }
            }

            // If no snippet matched an existing product,
            // append the snippets not yet written
            if (currentLine.equals(decode(""))) {
                // Unwritten snippets are inserted here only if no existing block has been replaced
                // before this marker line. The marker line itself is still copied afterwards when
                // `update` is true.
                if (!update2) {
                    for (int i = 0; i < productSnippets.size(); ++i) {
                        ProdSnippetInfo prodSnippet = (ProdSnippetInfo)
                                productSnippets.
                                elementAt(i);

                        if (!prodSnippet.written) {
                            prodSnippet.name += "\n";
                            prodSnippet.version += "\n";
                            prodSnippet.vendor += "\n";
                            prodSnippet.edition += "\n";
                            prodSnippet.key += "\n";

                            bufferedWriter.write(prodSnippet.name, 0, prodSnippet.name.length());
                            bufferedWriter.write(prodSnippet.version, 0,
                                                 prodSnippet.version.length());
                            bufferedWriter.write(prodSnippet.vendor, 0,
                                                 prodSnippet.vendor.length());
                            bufferedWriter.write(prodSnippet.edition, 0,
                                                 prodSnippet.edition.length());
                            bufferedWriter.write(prodSnippet.key, 0, prodSnippet.key.length());
                        }
                    }
                }
            }

            if (update) {
                currentLine += "\n";
                bufferedWriter.write(currentLine, 0, currentLine.length());
            }

            // The end check comes after the copy step, so the old block's end line is dropped and
            // copying resumes from the following line.
            if (!update && currentLine.equals(decode("")))
                update = true;

            ++lineNumber;
        }

        bufferedWriter.flush();

        // Close current license file
        licenseReader.close();
        licenseReader = null;

        licenseBufferedStream.close();
        licenseBufferedStream = null;

        licenseInputStream.close();
        licenseInputStream = null;

        // Close new license file
        outputStream.close();
        outputStream = null;

        bufferedOutput.close();
        bufferedOutput = null;

        bufferedWriter.close();
        bufferedWriter = null;

        // Close snippet file
        bufferedReader.close();
        bufferedReader = null;

        bufferedStream.close();
        bufferedStream = null;

        inputStream.close();
        inputStream = null;

        System.gc();

        // Delete current license file and rename new license file
        // to old license file name
        existingLicenseFile.delete();
        newLicenseFile.renameTo(existingLicenseFile);

    }

    // True only if key starts with lhs and is longer than lhs
    private boolean startsWith(String lhs, String key) {
        if (lhs.length() >= key.length()) {
            return false;
        }

        key.substring(0, lhs.length());
        if (key.substring(0, lhs.length()).equals(lhs)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Extracts one entry with a decoded name from the resolved jar into `baseDir`, copying 1024
     * bytes at a time. A missing jar or a missing entry prints help text and exits the JVM instead
     * of throwing.
     */
    private void copyJarResource(String fileName) throws Exception {
        try {
            String path = JintegraHelpers.resolveFileInHome(fileName);

            if (path == null) {
                System.err.println(decode("") + fileName + decode(""));
                System.err.println(decode("") + fileName +
                                   decode(""));
                System.err.println(decode(""));
                System.err.println(decode(""));
                System.exit(0);
            }

            File f = new File(path);
            JarFile jarfile = new JarFile(f);
            JarEntry entry = jarfile.getJarEntry(decode(""));
            if (entry == null) {
                System.err.println(decode("") + fileName);
                System.err.println(decode(""));
                System.err.println(decode(""));
                System.exit(0);
            }
            File newFile = new File(baseDir + JintegraHelpers.fileSeparator + decode(""));
            FileOutputStream out = new FileOutputStream(newFile);
            InputStream in = jarfile.getInputStream(entry);
            byte[] buffer = new byte[1024];
            int numRead;
            while ( (numRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, numRead);
            }

            jarfile.close();
            jarfile = null;
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
        } catch (Exception exception) {
            throw exception;
        }
    }

    /**
     * Deletes two files resolved by decoded names in the home location. A name that does not
     * resolve, or a file that does not exist, is skipped silently.
     */
    private void deleteTempFiles() {
        String firstPath = JintegraHelpers.resolveFileInHome(decode(""));
        if (firstPath != null) {
            File firstFile = new File(firstPath);
            if (firstFile.exists()) {
                firstFile.delete();
                firstFile = null;
            }
        }

        String secondPath = JintegraHelpers.resolveFileInHome(decode(""));
        if (secondPath != null) {
            File secondFile = new File(secondPath);
            if (secondFile.exists()) {
                secondFile.delete();
                secondFile = null;
            }
        }
    }

    /**
     * Deletes one file resolved by a decoded name. The add command calls it after updating the
     * jars, so the source of the new entry is removed.
     */
    private void deleteTempFile() {
        String path = JintegraHelpers.resolveFileInHome(decode(""));
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
                file = null;
            }
        }
    }

    /**
     * Adding is refused if the jar already contains the entry: the tool prints a message and exits
     * without changing the jar. Otherwise it hands off to `updateJar`.
     */
    private void addLicenseJar(String fileName) throws Exception {
        try {

            // Check if the jar already has the entry
            if (hasJarEntry(fileName)) {
                // already has entry
                System.err.println(decode("") + fileName);
                System.err.println(decode(""));
                System.exit(0);
            }

            updateJar(fileName);

        } catch (ZipException exception) {
            System.err.print(decode("") + fileName + decode(""));
            System.err.println(decode(""));
            throw exception;
        } catch (Exception exception) {
            throw exception;
        }
    }

    /**
     * Returns true only when the jar opens and contains the decoded entry name. Any exception
     * while opening or reading the jar becomes false, but a jar that cannot be resolved ends the
     * JVM instead.
     */
    private boolean hasJarEntry(String fileName) {

        try {
            String path = JintegraHelpers.resolveFileInHome(fileName);

            if (path == null) {
                System.err.println(decode("") + fileName + decode(""));
                System.err.println(decode("") + fileName +
                                   decode(""));
                System.exit(0);
            }
            System.err.println(decode("") + path +
                               "");
            File f = new File(path);
            JarFile jarfile = new JarFile(f);
            JarEntry entry = jarfile.getJarEntry(decode(""));
            if (entry != null) {
                return true;
            }
        } catch (Exception exception) {
            return false;
        }

        return false;
    }

    private void updateJar(String fileName) throws Exception {
        // Writes a copy of the jar that starts with the resolved file as a new
        // entry, followed by the original entries, then copies it over the jar

        try {
            System.gc();
            String path = JintegraHelpers.resolveFileInHome(fileName);
            if (path == null) {
                System.err.println(decode("") + fileName + decode(""));
                System.err.println(decode("") + fileName +
                                   decode(""));
                System.exit(0);
            }
            File f = new File(path);

            // create a temp copy of the file
            File tempCopy = new File(path + decode(""));

            // The source of the new entry is a separate file resolved in the home location, and
            // its name is decoded text.
            String entryPath = JintegraHelpers.resolveFileInHome(decode(""));
            if (null == entryPath) {
                System.err.println(decode(""));
                System.err.println(decode(""));
                System.exit(0);
            }

            File entryFile = new File(entryPath);

            JarFile input = new JarFile(f);
            input.getManifest();

            byte buffer[] = new byte[1024];
            int bytesRead;

            JarOutputStream jarOutput = new JarOutputStream(new
                    FileOutputStream(tempCopy));
            FileInputStream fistream = new FileInputStream(entryFile);

            // The new entry is written first, and the loop below skips any entry with the same
            // name. Without that skip, the output stream would reject the duplicate name with a
            // `ZipException`.
            JarEntry je = new JarEntry(decode(""));

            // Put the new entry first
            jarOutput.putNextEntry(je);

            while ( (bytesRead = fistream.read(buffer)) != -1) {
                jarOutput.write(buffer, 0, bytesRead);
            }

            fistream.close();
            fistream = null;

            // Get enumeration of all files in the original jarfile
            Enumeration entries = input.entries();
            while (entries.hasMoreElements()) {
                je = (JarEntry) entries.nextElement();
                if (je.getName().equals(decode(""))) {
                    continue; // skip the original entry of that name
                }
                InputStream jistream = input.getInputStream(je);
                // Original entries are copied with their existing `JarEntry` metadata, so names
                // and timestamps carry over into the new jar.
                jarOutput.putNextEntry(je);
                while ( (bytesRead = jistream.read(buffer)) != -1) {
                    jarOutput.write(buffer, 0, bytesRead);
                }
            }

            jarOutput.close();
            jarOutput = null;

            input.close();
            input = null;

            tempCopy = null;

            entryFile = null;

            // `copyFile` is called only after both the output jar and the input jar are closed, so
            // the temporary jar is complete before it replaces the original.
            copyFile(fileName);
            return;
        } catch (Exception e) {
          throw e;
        }
    }

    /**
     * Overwrites the original jar byte for byte with the temporary jar and then deletes the
     * temporary file. It relies on `resolveFileInHome` finding the temporary jar that `updateJar`
     * or `rebuildJar` just wrote.
     */
    private void copyFile(String fileName) throws Exception {
        try {
            System.gc();

            String jarFile = JintegraHelpers.resolveFileInHome(fileName);
            String tmpJarPath = JintegraHelpers.resolveFileInHome(fileName + decode(""));
            FileInputStream fistream = new FileInputStream(tmpJarPath);
            FileOutputStream fostream = new FileOutputStream(jarFile);

            byte buffer[] = new byte[1024];
            int bytesRead;

            while ( (bytesRead = fistream.read(buffer)) != -1) {
                fostream.write(buffer, 0, bytesRead);
            }

            fistream.close();
            fistream = null;
            fostream.close();
            fostream = null;
            System.gc();

            File f = new File(tmpJarPath);
            f.delete();
            f = null;

            return;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Same copy-and-replace routine as `updateJar`, except that no entry is added. Leaving out the
     * entry named by decoded text produces a jar without the license entry.
     */
    private void rebuildJar(String fileName) throws Exception {
        try {
            System.gc();

            String path = JintegraHelpers.resolveFileInHome(fileName);
            if (path == null) {
                System.err.println(decode("") + fileName + decode(""));
                System.err.println(decode("") + fileName +
                                   decode(""));
                System.exit(0);
            }

            File f = new File(path);
            JarFile input = new JarFile(f);

            // create a temp copy of the file
            File tempCopy = new File(path + decode(""));

            input.getManifest();
            byte buffer[] = new byte[1024];
            int bytesRead;

            JarOutputStream jarOutput = new JarOutputStream(new
                    FileOutputStream(tempCopy));

            // enumeration of all files in the original jarfile
            Enumeration entries = input.entries();
            while (entries.hasMoreElements()) {
                JarEntry je = (JarEntry) entries.nextElement();
                if (je.getName().equals(decode(""))) {
                    continue; // leave this entry out of the copy
                }
                InputStream jistream = input.getInputStream(je);

                jarOutput.putNextEntry(je);

                while ( (bytesRead = jistream.read(buffer)) != -1) {
                    jarOutput.write(buffer, 0, bytesRead);
                }
            }

            jarOutput.close();
            jarOutput = null;

            input.close();
            input = null;

            tempCopy = null;

            copyFile(fileName);
            return;
        } catch (Exception ex) {
            throw ex;
        }
    }



    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            int ch = chars[i];
            switch (i % 5) {
            case 0: ch = ch ^ 98; break;
            case 1: ch = ch ^ 98; break;
            case 2: ch = ch ^ 22; break;
            case 3: ch = ch ^ 53; break;
            default: ch = ch ^ 107; break;
            }
            chars[i] = (char) ch;
        }
        return new String(chars);
    }
}
