/*
 * Reads an XML license document from a stream with NanoXML, decrypts its entries and publishes
 * them to shared state. load runs parse only while a static flag shows that no document has been
 * loaded yet. parse walks the root's children and builds a JintegraCrypto from the seed element,
 * which must come before any feature, blob or product entry it decrypts. Features go into
 * Container one at a time, product licenses go in as one SecureVector, and the registration and
 * decoded blob go to JintegraHelpers. Every element name, attribute name and error message comes
 * from decodeString, and any failure is logged and rethrown as a LicenseException.
 */
package com.dorrotor.license;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.IXMLParser;
import net.n3.nanoxml.IXMLReader;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLParserFactory;

/**
 * This class will use a passed in stream to parse the encrypted
 * license document contained in it.
 */
class JintegraLicParser implements LicenseOptions
{
    /**
     * Set by initCrypto when the seed element is read and null until then, so a decrypting step
     * reached before the seed element throws, and parse turns that into a LicenseException.
     */
    private JintegraCrypto    crypto;
    private String            seed;
    private String            registration;
    /**
     * Static, so it is shared by every parser instance in the class loader; load clears it only
     * after a parse finishes without an exception.
     */
    private static boolean    firstLoad = true;

    // dummy ctor
    protected JintegraLicParser()
    {
        this.crypto = null;
        this.seed = "";
        this.registration = "";
    }

    /**
     * Parse the XML document and store the values found in it
     */
    private void parse(String in_file, InputStream in_input_stream)
    {
        try
        {
            // parse the Document into the raw root tree structure
            // makes it easier to examine later on
            IXMLParser l_xml_parser = XMLParserFactory.createDefaultXMLParser();
            IXMLReader l_xml_reader = new StdXMLReader(in_input_stream);
            l_xml_parser.setReader(l_xml_reader);

            IXMLElement l_root_element = (IXMLElement)l_xml_parser.parse();

            // go through the tree structure and extract our important values

            // process everything below the root
            Enumeration l_elements1 = l_root_element.enumerateChildren();
            while (l_elements1.hasMoreElements())
            {
                IXMLElement l_element = (IXMLElement)l_elements1.nextElement();

                // the content is the seed of the decryption key
                if (l_element.getName().equals(JintegraLicParser.decodeString("")))
                {
                    // The seed is kept for the product licenses and also completes the crypto key.
                    // A later seed element replaces both for the entries that follow it.
                    this.seed = l_element.getContent();
                    this.initCrypto(this.seed);
                }
                
                // the content is handed to the helpers
                if (l_element.getName().equals(JintegraLicParser.decodeString("")))
                {
                    // Product licenses built after this point copy the stored registration; those
                    // built before it keep the constructor's initial value.
                    this.registration = l_element.getContent();
                    JintegraHelpers.register(this.registration);
                }

                // process the children of this element
                if (l_element.getName().equals(JintegraLicParser.decodeString("")))
                {
                    Enumeration l_elements3 = l_element.enumerateChildren();
                    while (l_elements3.hasMoreElements())
                    {
                        IXMLElement l_name_element = (IXMLElement)l_elements3.nextElement();

                        // found an encrypted feature entry
                        if (l_name_element.getName().equals(JintegraLicParser.decodeString("")))
                        {
                            String l_name = l_name_element.getContent();
                            // A missing attribute yields the default given here, which addFeature
                            // passes through without decrypting.
                            String l_version = l_name_element.getAttribute(JintegraLicParser.decodeString(""),"");

                            this.addFeature(l_name,l_version);
                        }

                        // found our encrypted blob
                        if (l_name_element.getName().equals(JintegraLicParser.decodeString("")))
                        {
                            String l_encrypted_blob = l_name_element.getContent();
                            // Decrypted with the key current at this point; the plain text passes
                            // through two nested calls, and the result overwrites the static
                            // field, so the last matching child wins.
                            String l_unencrypted = this.crypto.decrypt(l_encrypted_blob);
                            JintegraHelpers.serializedData = com.dorrotor.license.Acme.Crypto.a.a(com.dorrotor.license.Acme.Crypto.a.b(l_unencrypted));
                        }
                            
                        // extract the product specific licenses from it
                        if (l_name_element.getName().equals(JintegraLicParser.decodeString("")))
                        {
                            this.parseProductLicenses(l_name_element);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            JintegraHelpers.logError(e);
            // Helpers such as parseProductLicenses have already logged and wrapped their own
            // failure, so one error is logged at each level it passes through before this
            // exception replaces it.
            throw new LicenseException(JintegraLicParser.decodeString(""));
        }
    }

    /**
     * Parse the given stream, but only on the first call
     */
    protected void load(String in_name, InputStream in_input_stream)
    {
        try
        {
            // If parse throws, the flag stays set and the next call parses its stream again. After
            // one success, later streams are ignored without notice.
            if (JintegraLicParser.firstLoad == true)
            {
                this.parse(in_name,in_input_stream);
                
                // only do this once
                JintegraLicParser.firstLoad = false;
            }
        }
        catch (Exception e)
        {
            JintegraHelpers.logError(e);
            throw new LicenseException(JintegraLicParser.decodeString(""));
        }
    }

    /**
     * Extract the product specific licenses below this element
     */
    private void parseProductLicenses(IXMLElement in_element)
    {
        try
        {
            // Collects every product license under this element into one list, which is stored
            // only after the loop ends.
            SecureVector l_specific_list = new SecureVector();

            Enumeration l_elements4 = in_element.enumerateChildren();
            while (l_elements4.hasMoreElements())
            {
                IXMLElement l_element = (IXMLElement)l_elements4.nextElement();

                // found a product specific license
                if (l_element.getName().equals(JintegraLicParser.decodeString("")))
                {
                    JintegraProductSpecificLicenseImpl l_product_specific = new JintegraProductSpecificLicenseImpl();
                    // Copies the seed and registration as read so far, that is, from elements that
                    // came before this one in the document.
                    l_product_specific.seed = this.seed;
                    l_product_specific.registration = this.registration;

                    // read the attributes
                    this.readAttributes(l_element,l_product_specific);

                    // readAttributes, readCodes and readBlocks each scan the element's children on
                    // their own, so the order of the children across the three kinds does not
                    // matter.
                    this.readCodes(l_element,l_product_specific);
                    this.readBlocks(l_element,l_product_specific);

                    l_specific_list.addItem(this,l_product_specific);
                }
            }

            // Stored even when no child matched, as an empty list; if any license throws, nothing
            // from this element is stored.
            Container.put(JintegraLicParser.decodeString(""),l_specific_list);
        }
        catch (Exception e)
        {
            JintegraHelpers.logError(e);
            throw new LicenseException(JintegraLicParser.decodeString(""));
        }
    }

    /**
     * Decrypt a feature entry and store it in the container
     */
    private void addFeature(String in_decrypt_name, String in_decrypt_value)
    {
        String l_decrypt_name = this.crypto.decrypt(in_decrypt_name);
        String l_decrypt_value = in_decrypt_value;
        // Decryption is skipped only for the exact default that parse passes when the version
        // attribute is absent.
        if (l_decrypt_value.equals("") == false)
            l_decrypt_value = this.crypto.decrypt(in_decrypt_value);

        LicenseFeature l_feature = new LicenseFeature();

        // the first token is the provider, the second the feature
        StringTokenizer l_tokenizer = new StringTokenizer(l_decrypt_name,"");
        // Tokens are counted from 1. With three tokens, the first sets provider, the second sets
        // feature and the third is ignored; with one token, feature keeps its initial value.
        int l_counter = 1;
        while (l_tokenizer.hasMoreTokens())
        {
            String  l_token = l_tokenizer.nextToken();

            if (l_counter == 1)
                l_feature.provider = l_token;
            if (l_counter == 2)
                l_feature.feature = l_token;

            l_counter++;
        }

        l_feature.value = l_decrypt_value;

        // Each feature is a separate put under the same decoded key, so whether earlier features
        // survive depends on how Container handles repeated keys.
        Container.put(JintegraLicParser.decodeString(""),l_feature);
    }

    /**
     * Copy the two attributes of the element into the license
     */
    private void readAttributes(IXMLElement in_element, JintegraProductSpecificLicenseImpl in_jintegra_specific)
    {
        String l_name = in_element.getAttribute(JintegraLicParser.decodeString(""),"");
        String l_version = in_element.getAttribute(JintegraLicParser.decodeString(""),"");
        in_jintegra_specific.productName = l_name;
        in_jintegra_specific.version = l_version;
    }

    /**
     * Decrypt the matching children and add them to the license
     */
    private void readCodes(IXMLElement in_element, JintegraProductSpecificLicenseImpl in_jintegra_specific)
    {
        Enumeration l_elements4 = in_element.enumerateChildren();
        while (l_elements4.hasMoreElements())
        {
            IXMLElement l_code_element = (IXMLElement)l_elements4.nextElement();
            if (l_code_element.getName().equals(JintegraLicParser.decodeString("")))
            {
                String l_encrypted_code = l_code_element.getContent();
                // Each matching child is decrypted and handed to parseLicense in document order,
                // so a license can take in several codes.
                in_jintegra_specific.parseLicense(this.crypto.decrypt(l_encrypted_code));
            }
        }
    }

    /**
     * Decrypt the two single values of the license
     */
    private void readBlocks(IXMLElement in_element, JintegraProductSpecificLicenseImpl in_jintegra_specific)
    {
        Enumeration l_elements4 = in_element.enumerateChildren();
        while (l_elements4.hasMoreElements())
        {
            IXMLElement l_code_element = (IXMLElement)l_elements4.nextElement();
            if (l_code_element.getName().equals(JintegraLicParser.decodeString("")))
            {
                String l_encrypted_code = l_code_element.getContent();
                // If several children match, the field is overwritten each time and the last one
                // in the document wins; edition below works the same way.
                in_jintegra_specific.vendor = this.crypto.decrypt(l_encrypted_code);
            }

            if (l_code_element.getName().equals(JintegraLicParser.decodeString("")))
            {
                String l_encrypted_code = l_code_element.getContent();
                in_jintegra_specific.edition = this.crypto.decrypt(l_encrypted_code);
            }
        }
    }

    /**
     * Initialize our local crypto class
     */
    private void initCrypto(String in_seed)
    {
        // initialize our class for use when reading those
        // pieces of information that were encrypted
        JintegraConstants l_constants = new JintegraConstants();
        // The key joins seven values from JintegraConstants, a decoded separator and then the
        // seed, so two documents with different seeds decrypt with different keys.
        String l_key = "" + l_constants.getConstant(JintegraLicParser.decodeString(""),this) +  
                       "" + l_constants.getConstant(JintegraLicParser.decodeString(""),this) + 
                       "" + l_constants.getConstant(JintegraLicParser.decodeString(""),this) + 
                       "" + l_constants.getConstant(JintegraLicParser.decodeString(""),this) + 
                       "" + l_constants.getConstant(JintegraLicParser.decodeString(""),this) + 
                       "" + l_constants.getConstant(JintegraLicParser.decodeString(""),this) + 
                       "" + l_constants.getConstant(JintegraLicParser.decodeString(""),this) +
                         JintegraLicParser.decodeString("") +
                         in_seed;

        // Replaces any earlier instance, so entries decrypted after a second seed element use the
        // new key.
        this.crypto = new JintegraCrypto(l_key);
    }

    private static String decodeString(String in_source)
    {
        char[] l_data_array = in_source.toCharArray();
        int l_length = l_data_array.length;

        char l_secret_key[] = { 'd', 'G', 't', '\t', ')' };

        for (int i = 0; i < l_length; i++)
        {
            // The key index wraps around: the character at index 6 is XORed with l_secret_key[6 %
            // 5], that is, l_secret_key[1]. Because XOR with the same key undoes itself, running a
            // string through this routine twice returns the original.
            l_data_array[i] = (char)(l_data_array[i] ^ l_secret_key[i % l_secret_key.length]);
        }

        return new String(l_data_array);
    }
}
