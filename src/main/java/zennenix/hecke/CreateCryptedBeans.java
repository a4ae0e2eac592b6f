/*
 * Command-line tool that writes signed or enciphered files into systemDir: a DSA key pair, a
 * Protector bean built from a fixed table, a Watchdog installation bean, a revocation list and
 * license files. It can also join a plain file with an enciphered one. main parses options with
 * Getopt and runs -k, -r, -i and -l at once, in the order they appear. -a and -p only set flags
 * and run after all options are parsed. Every signing step reads the private key that
 * createKeyPair serialized, so -k must have run first, in this call or an earlier one. The static
 * version set by -v is read by buildBean and createRevocationList, so -v must come before -r or -i
 * to reach them.
 */
package zennenix.hecke;

import cryptix.provider.Cryptix;

import gnu.getopt.Getopt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.interfaces.DSAKeyPairGenerator;
import java.util.StringTokenizer;

import fbut.util.ObjectSerializer;

import org.log4j.Category;
import org.log4j.PropertyConfigurator;

public class CreateCryptedBeans {

    /**
     * Resolved once when the class loads, from user.dir, falling back to the current directory, so
     * every key, bean and list read or written below lives in a system subdirectory of the launch
     * directory.
     */
    final static String systemDir =
        System.getProperty("user.dir", ".") + File.separator + "system";

    final static String publicKeyName = "public.key";
    final static String privateKeyName = "private.key";

    /**
     * Stays -1 unless -v sets it; buildBean and createRevocationList log an error for values of
     * zero or below but still store them.
     */
    static int version = -1;

    /**
     * Each row is passed whole to Protector.register, in array order; most rows pair a name with
     * Protector.ONE, and a few carry two more Protector constants.
     */
    private static Object[][] protectorEntries = new Object[][]{
        {"MI_1", Protector.ONE},
        {"MI_2", Protector.ONE},
        {"MI_3", Protector.ONE},
        {"MI_4", Protector.ONE},
        {"MI_5", Protector.ONE},
        {"MI_6", Protector.ONE},
        {"MI_8", Protector.ONE},
        {"MI_7", Protector.ONE},
        {"MI_9", Protector.ONE},
        {"MI_10", Protector.ONE},
        {"MI_11", Protector.ONE},
        {"MI_12", Protector.ONE},
        {"MI_13", Protector.ONE},
        {"MI_14", Protector.ONE},
        {"MI_15", Protector.ONE},
        {"MI_16", Protector.ONE},
        {"MI_102", Protector.ONE},
        {"MI_99", Protector.ONE},
        {"MI_100", Protector.ONE},
        {"MI_101", Protector.ONE},
        {"MI_17", Protector.ONE},
        {"MI_18", Protector.ONE},
        {"MI_19", Protector.ONE},
        {"MI_97", Protector.ONE},
        {"MI_98", Protector.ONE},
        {"MI_105", Protector.ONE},
        {"MI_108", Protector.ONE},
        {"MI_113", Protector.ONE},
        {"MI_20", Protector.ONE},
        {"MI_21", Protector.ONE},
        {"MI_22", Protector.ONE},
        {"MI_23", Protector.ONE},
        {"MI_24", Protector.ONE},
        {"MI_25", Protector.ONE},
        {"MI_26", Protector.ONE},
        {"MI_27", Protector.ONE},
        {"MI_28", Protector.ONE},
        {"MI_29", Protector.ONE},
        {"MI_30", Protector.ONE},
        {"MI_31", Protector.ONE},
        {"MI_32", Protector.ONE},
        {"MI_33", Protector.ONE},
        {"MI_34", Protector.ONE},
        {"MI_35", Protector.ONE},
        {"MI_36", Protector.ONE},
        {"MI_37", Protector.ONE},
        {"MI_38", Protector.ONE},
        {"MI_39", Protector.ONE},
        {"MI_40", Protector.ONE},
        {"MI_41", Protector.ONE},
        {"MI_106", Protector.ONE},
        {"MI_42", Protector.ONE},
        {"MI_43", Protector.ONE},
        {"MI_44", Protector.ONE},
        {"MI_45", Protector.ONE},
        {"MI_46", Protector.ONE},
        {"MI_47", Protector.ONE},
        {"MI_48", Protector.ONE},
        {"MI_49", Protector.ONE},
        {"MI_50", Protector.ONE},
        {"MI_51", Protector.ONE},
        {"MI_52", Protector.ONE},
        {"MI_53", Protector.ONE},
        {"MI_107", Protector.ONE},
        {"MI_54", Protector.ONE},
        {"MI_55", Protector.ONE},
        {"MI_59", Protector.ONE},
        {"MI_56", Protector.ONE},
        {"MI_57", Protector.ONE},
        {"MI_58", Protector.ONE},
        {"MI_60", Protector.ONE},
        {"MI_61", Protector.ONE},
        {"MI_62", Protector.ONE},
        {"MI_63", Protector.ONE},
        {"MI_64", Protector.ONE},
        {"MI_65", Protector.ONE},
        {"MI_66", Protector.ONE},
        {"MI_67", Protector.ONE},
        {"MI_68", Protector.ONE},
        {"MI_69", Protector.ONE},
        {"MI_70", Protector.ONE},
        {"MI_71", Protector.ONE},
        {"MI_72", Protector.ONE},
        {"MI_73", Protector.ONE},
        {"MI_74", Protector.ONE},
        {"MI_75", Protector.ONE},
        {"MI_76", Protector.TWO, Protector.TWO_COUNT,
                                    Protector.THREE_ALT},
        {"MI_77", Protector.TWO, Protector.TWO_COUNT,
                                    Protector.THREE_ALT},
        {"MI_78", Protector.ONE},
        {"MI_79", Protector.ONE},
        {"MI_80", Protector.ONE},
        {"MI_81", Protector.ONE},
        {"MI_82", Protector.ONE},
        {"MI_83", Protector.ONE},
        {"MI_84", Protector.ONE},
        {"MI_92", Protector.ONE},
        {"MI_93", Protector.ONE},
        {"MI_94", Protector.ONE},
        {"MI_95", Protector.ONE},
        {"MI_85", Protector.ONE},
        {"MI_86", Protector.ONE},
        {"MI_89", Protector.ONE},
        {"MI_90", Protector.ONE},
        {"MI_91", Protector.ONE},
        {"MI_87", Protector.ONE},
        {"MI_96", Protector.ONE},
        {"MI_88", Protector.ONE},
        {"Test", Protector.SEVENTY_NINE,
                                  Protector.TWO_COUNT,
                                  Protector.ZERO},
        {"GAME_CONTEXT",
          Protector.TWO, Protector.THREE_COUNT,
                                Protector.CHANCE_QUARTER},
        {"MI_109", Protector.ONE},
        {"MI_110", Protector.ONE},
        {"MI_111", Protector.ONE},
        {"MI_112", Protector.ONE}
        ,
        {"MI_114", Protector.ONE}
    };

    /**
     * Registers every row of protectorEntries and then stores the current version;
     * createProtectorBean and createInstallationBean both use it, so both embed the same table.
     */
    private static Protector buildBean() {
        Protector bean = new Protector();
        int idx = 0;
        for (; idx < protectorEntries.length; ++idx) {
            bean.register(protectorEntries[idx]);
        }
        // Reached with -1 when no -v was given; the value is only logged, not rejected.
        if (version <= 0) {
            log.error("version has no usefull value:" + version);
        }
        bean.setValue(version);
        return bean;
    }


    /**
     * Signs the built Protector with the serialized private key and the -p pass phrase, and writes
     * it under Protector.licenseFileName in systemDir. Any failure, such as a missing private.key,
     * is logged and swallowed, so main still ends normally.
     */
    private static void createProtectorBean(String passPhrase) {
        log.info("start creating ProtectorBean...");
        Protector bean = buildBean();

        try {
            PrivateKey privateKey =
                (PrivateKey) ObjectSerializer.readObject(new File(systemDir,
                                                                privateKeyName));
            CryptUtils.saveSigned(new File(systemDir, Protector.licenseFileName),
                                                bean, privateKey, passPhrase);
            log.info("finish creating ProtectorBean...");
        } catch (Exception e) {
            log.error("createProtectorBean", e);
        }
    }

    /**
     * Generates a 512-bit DSA pair and serializes the public and private halves into systemDir,
     * replacing any key files already there; the -r, -i, -l and -p steps all read private.key from
     * there.
     */
    private static void createKeyPair() {
        try {
            log.info("start creating keypair...");
            KeyPairGenerator keyPairGenerator =
                    KeyPairGenerator.getInstance("DSA");
            // The DSA-specific interface lets the call ask for freshly generated parameters (the
            // true flag) with its own SecureRandom; any other generator gets the plain size-only
            // initialize.
            if (keyPairGenerator instanceof DSAKeyPairGenerator) {
                DSAKeyPairGenerator keyPairGen =
                    (DSAKeyPairGenerator) keyPairGenerator;
                log.info("DSAKeyPairGenerator");
                keyPairGen.initialize(512, true, new SecureRandom());
            } else {
                keyPairGenerator.initialize(512);
            }

            KeyPair keyPair = keyPairGenerator.generateKeyPair();

            File publicKeyFile = new File(systemDir, publicKeyName);
            File privateKeyFile = new File(systemDir, privateKeyName);
            ObjectSerializer.writeObject(publicKeyFile, keyPair.getPublic());
            ObjectSerializer.writeObject(privateKeyFile, keyPair.getPrivate());
            log.info("finish creating keypair.");
        } catch (IOException ioe) {
            log.error("createKeyPair:", ioe);
        } catch (NoSuchAlgorithmException noe) {
            log.error("createKeyPair:", noe);
        }

    }

    /**
     * Always ends the JVM with status 1 after printing, so any call to it ends the program.
     */
    public static void usage() {
        System.out.println("zennenix.hecke.CreateCryptedBeans [-h] [-k] [-p passphrase -v version] [-l descFile] [-a fileSource fileToAppend destinationFile passPhrase] [-r fileDesc] [-i]");
        System.out.println("    -p : create crypted protector bean");
        System.out.println("    -v : version");
        System.out.println("    -k : generate KeyPair");
        System.out.println("    -l : generate License from description file");
        System.out.println("    -a : append fileSource to fileToAppend giving destinationFile crypted with passphrase");
        System.out.println("    -r : create crypted revocationList from file");
        System.out.println("    -i : create crypted InstallationTest");
        System.out.println("    -h : usage");
        System.exit(1);
    }

    /**
     * Builds a Protector the same way -p does and stores its bytes and the public key bytes in a
     * Watchdog under the entries __x and __y. It then signs the Watchdog into int.rty in
     * systemDir, using the literal string java.version as pass phrase.
     */
    public static void createInstallationBean( ) {
        try {
            log.info("start creating InstallationBean...");
            Protector protector = buildBean();
            System.getProperties().put("0100j","0100j");
            Watchdog   bean = new Watchdog();

            bean.setEntry("__x", bean.protectorBytes(protector));
            bean.setEntry("__y", bean.publicKeyBytes());
            PrivateKey privateKey =
              (PrivateKey) ObjectSerializer.readObject(new File(systemDir,
                                                              privateKeyName));
            CryptUtils.saveSigned(new File(systemDir, "int.rty"), bean,
                                            privateKey, "java.version");
            log.info("finish creating InstallationBean...");
        } catch (Exception e) {
            log.error("createRevocationList", e);
        }
    }

    /**
     * Reads one number per line into a RestrictionList whose level is the current version, then
     * signs the list into rl.eb in systemDir, using the literal string user.dir as pass phrase.
     */
    public static void createRevocationList(String fileName) {
        log.info("start creating RevocationList...");
        if (version <= 0) {
            log.error("version has no usefull value:" + version);
        }
        RestrictionList eb = new RestrictionList();
        eb.setLevel(version);
        try {
            DataInputStream is = new DataInputStream(
                                    new BufferedInputStream(
                                        new FileInputStream(fileName)));

            String line;

            while ((line = is.readLine()) != null) {
                // Blank or whitespace-only lines are skipped. Any other line must begin with an
                // integer; anything after the first '#' is ignored, so '1234#old' adds 1234.
                // Leading spaces or a line starting with '#' throw NumberFormatException, which
                // ends the run before anything is written.
                if (line.trim().length() > 0) {
                    StringTokenizer st = new StringTokenizer(line, "#");
                    eb.add(new Integer(st.nextToken()));
                }
            }
            is.close();
            PrivateKey privateKey =
               (PrivateKey) ObjectSerializer.readObject(new File(systemDir,
                                                           privateKeyName));
            CryptUtils.saveSigned(new File(systemDir, "rl.eb"), eb, privateKey,
                                               "user.dir");
            log.info("finish creating RevocationList...");
        } catch (Exception e) {
            log.error("createRevocationList", e);
        }
    }

    /**
     * Each line of the description file, unless it is a comment, becomes one signed license file.
     * Fields are separated by '#' in this order: level, product, owner, email, serial, code,
     * version, output file name. For example, PLAYER#prod#name#mail#S1#42#3#out.lic writes out.lic
     * with level 2.
     */
    public static void createLicense(String fileName) {
        // Counts every line read, comments included, so the number in the unknown-level message is
        // the line's position in the file.
        int line = 0;
        try {
            log.info("start creating createLicense...");

            DataInputStream is = new DataInputStream(
                                    new BufferedInputStream(
                                        new FileInputStream(fileName)));

            String desc;

            while ((desc = is.readLine()) != null) {
                ++line;
                // Only lines starting with '#' are skipped; an empty line reaches nextToken and
                // throws NoSuchElementException, which ends the run.
                if (desc.startsWith("#")) {
                    continue;
                }
                License lic = new License();
                StringTokenizer st = new StringTokenizer(desc, "#");
                String level = st.nextToken();
                // Level names ignore case and map to fixed byte codes. An unknown name throws and
                // stops the loop, but license files from earlier lines are already written.
                if (level.equalsIgnoreCase("EVAL")) {
                    lic.setLevel((byte) 1);
                } else if (level.equalsIgnoreCase("PLAYER")) {
                    lic.setLevel((byte) 2);
                } else if (level.equalsIgnoreCase("EXPERT")) {
                    lic.setLevel((byte) 3);
                } else if (level.equalsIgnoreCase("DEVELOPER")) {
                    lic.setLevel((byte) 63);
                } else if (level.equalsIgnoreCase("MASTER")) {
                    lic.setLevel((byte) 79);
                } else if (level.equalsIgnoreCase("BONUS_PL")) {
                    lic.setLevel((byte) 17);
                } else {
                    throw new IllegalArgumentException(line + " type " + level + " not known");
                }
                lic.setProduct(st.nextToken());
                lic.setOwner(st.nextToken());
                lic.setEmail(st.nextToken());
                lic.setSerial(st.nextToken());
                // Code and version must parse as integers, and all eight fields must be present,
                // or the whole run stops.
                lic.setCode(new Integer(st.nextToken()).intValue());
                lic.setVersion(new Integer(st.nextToken()));
                String fName = st.nextToken();
                DataOutputStream out = new DataOutputStream(
                                           new BufferedOutputStream(
                                               new FileOutputStream(fName)));
                // The private key is read again from disk for every license line.
                PrivateKey privateKey =
                    (PrivateKey) ObjectSerializer.readObject(new File(systemDir,
                                                                   privateKeyName));
                lic.write(out, privateKey);
                out.close();
            }
            is.close();
            log.info("finish creating createLicense...");
        } catch (Exception e) {
            log.error("createLicense:", e);
        }
    }

    /**
     * Writes append's bytes unchanged, then src enciphered by a StreamCipher. encryptRange does
     * not advance the cipher's start positions, so each chunk of up to 2048 bytes is enciphered
     * from the same key offsets.
     */
    public static void doAppendJob(String src, String append, String out) {
        byte [] buffer = new byte[2048];

        log.info("start AppendJob...");
        StreamCipher cipher = new StreamCipher();
        // Keyed by the bare file name: an out path of dist/app.bin uses the bytes of app.bin, so
        // the same name in another directory gives the same key.
        cipher.setKey(new File(out).getName().getBytes());


        try {
            BufferedInputStream sourceIs = new BufferedInputStream(new FileInputStream(src));
            BufferedInputStream appendIs = new BufferedInputStream(new FileInputStream(append));
            BufferedOutputStream oStream =  new BufferedOutputStream(new FileOutputStream(out));
            int len;
            while ((len = appendIs.read(buffer)) > 0) {
                oStream.write(buffer, 0, len);
            }
            while ((len = sourceIs.read(buffer)) > 0) {
                oStream.write(cipher.encryptRange(buffer, 0, len), 0, len);
            }

            oStream.close();
            appendIs.close();
            sourceIs.close();
            log.info("finish AppendJob...");
        } catch (Exception ioe) {
            log.error("doAppendJob:", ioe);
        }

    }

    /**
     * Initialized when the class loads, before main runs, so every method above can log even
     * though the field is declared after them.
     */
    private static Category log = Category.getInstance("CreateCryptedBeans");

    public static void main(String args[]) {
        // log4j is configured from logging.property in the working directory before any option
        // handler logs.
        PropertyConfigurator.configure("logging.property");
        String passPhrase = "";
        boolean makeAppend = false;
        boolean createProtector = false;
        // p, v, l and r take an argument; a, k, h, i and ? take none. -a reads its three paths
        // from the non-option arguments after parsing.
        Getopt g = new Getopt("CreateCryptedBeans", args, "ap:v:khl:r:i?");
        // With Getopt's own error messages off, an unknown option comes back as '?' and is handled
        // like -h.
        g.setOpterr(false);
        // The Cryptix provider is registered before any option that generates keys or signs runs.
        Security.addProvider(new Cryptix());
        int c;

        if (args.length == 0) {
            usage();
            System.exit(0);
        }


        while ((c = g.getopt()) != -1) {
            switch(c) {
                case 'p' :
                    createProtector = true;
                    passPhrase = g.getOptarg();
                    break;
                case 'v' :
                    version = new Integer(g.getOptarg()).intValue();
                    break;
                case 'k' :
                    createKeyPair();
                    break;
                // Only records the request; the paths are read once parsing is done and getOptind
                // points past the last option.
                case 'a' :
                    makeAppend = true;

                    break;
                case 'r' :
                    createRevocationList(g.getOptarg());
                    break;
                case 'i' :
                    createInstallationBean();
                    break;
                case 'l' :
                    createLicense(g.getOptarg());
                    break;
                case 'h' :
                case '?' :
                    usage();
                    break;
                default:
                    log.error("Unimplemented option:" + (char) c);
                    usage();
            }
        }
        if (makeAppend) {
            try {
                // Uses the first three arguments after the options: '-a src.bin lib.jar out.bin'
                // writes lib.jar followed by src.bin enciphered into out.bin. Too few arguments
                // throw ArrayIndexOutOfBoundsException, which prints usage and exits.
                doAppendJob(args[g.getOptind()], args[g.getOptind() + 1],
                                args[g.getOptind() + 2]);
            } catch (Exception ae) {
            log.error("appendJob", ae);
            usage();
            }
        }
        // The Protector bean is made last, so -v anywhere on the command line applies to it.
        if (createProtector) {
            createProtectorBean(passPhrase);
        }
    }
}
