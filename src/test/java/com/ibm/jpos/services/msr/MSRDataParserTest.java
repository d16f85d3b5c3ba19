/*
 * Drives MSRDataParser the way the MSR service does: one parser, fed each track through ReInit and
 * then start, writing into a single DefaultMSRParsedData, so fields from several tracks add up in
 * that one object. A bank card is read from tracks 1 and 2, an AAMVA driver's license from tracks
 * 1 to 3, and two malformed tracks must return false and leave every field at its empty value.
 */
package com.ibm.jpos.services.msr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

import com.ibm.jpos.services.MSRParsedData;

/**
 * The track parser as the MSR service drives it: one parser, ReInit with each decoded track,
 * then start with the track number and the identified card type.
 */
public class MSRDataParserTest {

    /**
     * ReInit replaces the parser's input with the track's bytes in the platform default charset,
     * so one parser serves every track; start returns whether the track was accepted.
     */
    private static boolean parse(MSRDataParser parser, int track, String data, MSRParsedData parsed, String cardType) {
        parser.ReInit(new ByteArrayInputStream(data.getBytes()));
        return parser.start(track, parsed, cardType);
    }

    @Test
    public void bankCardTracks1And2() {
        MSRParsedData parsed = new DefaultMSRParsedData();
        // The constructor needs a stream; this empty one is replaced by ReInit before any parse.
        MSRDataParser parser = new MSRDataParser(new ByteArrayInputStream(new byte[0]));

        // Track 1: format code B, account number up to '^', then the name as SURNAME/FIRST
        // MIDDLE.TITLE, then after the second '^' four digits of expiration (0712), three of
        // service code (101) and the rest as discretionary data.
        assertTrue(parse(parser, 1, "B4000001234567899^TESTER/SAMPLE Q.MR^0712101068355150000100423", parsed, "BANK"));
        assertTrue(parse(parser, 2, "4000001234567899=07121010683551500001", parsed, "BANK"));

        assertEquals("4000001234567899", parsed.getAccountNumber());
        assertEquals("TESTER", parsed.getSurname());
        assertEquals("SAMPLE", parsed.getFirstName());
        assertEquals("Q", parsed.getMiddleInitial());
        assertEquals("MR", parsed.getTitle());
        assertEquals("0712", parsed.getExpirationDate());
        assertEquals("101", parsed.getServiceCode());
        assertEquals("068355150000100423", new String(parsed.getTrack1DiscretionaryData()));
        // Track 2 repeats expiration and service code after '='; its discretionary data is the 13
        // characters after 101, up to the end of the track.
        assertEquals("0683551500001", new String(parsed.getTrack2DiscretionaryData()));
        assertEquals("BANK", parsed.getCardType());
        // The property map holds the same values under keys such as "Surname".
        assertEquals("TESTER", parsed.getCardPropertyMap().get("Surname"));
    }

    @Test
    public void driversLicenseTracks1To3() {
        MSRParsedData parsed = new DefaultMSRParsedData();
        MSRDataParser parser = new MSRDataParser(new ByteArrayInputStream(new byte[0]));

        // The AAMVA track 1 starts with the two-letter state NC, then the city up to '^'; the
        // names are separated by '$', then the address up to the next '^'.
        assertTrue(parse(parser, 1, "NCRALEIGH^DOE$JANE$ANN^100 MAIN ST^", parsed, "AAMVA"));
        // Of the 16 digits before '=', DLId keeps the last 10 (1234567890); after '=' come
        // expiration 2512 and birth date 19800515.
        assertTrue(parse(parser, 2, "6360151234567890=251219800515", parsed, "AAMVA"));
        // versions, postal code(11), class(2), restrictions(10), endorsements(4), sex, height, weight, hair, eyes
        String track3 = "!!" + "27601      " + "C " + "          " + "    " + "F" + "510" + "140" + "BRO" + "BLU";
        // Track 3 is fixed width: padded fields such as the postal code "27601" plus six blanks
        // and the class "C " come back trimmed, and the blank restrictions and endorsements are
        // skipped.
        assertTrue(parse(parser, 3, track3, parsed, "AAMVA"));

        DefaultMSRParsedData.AAMVAParsedData dl = parsed.getAAMVACardData();
        assertEquals("DOE", parsed.getSurname());
        assertEquals("JANE", parsed.getFirstName());
        assertEquals("ANN", parsed.getMiddleInitial());
        assertEquals("NC", dl.getState());
        assertEquals("RALEIGH", dl.getCity());
        assertEquals("100 MAIN ST", dl.getAddress());
        assertEquals("1234567890", dl.getDLId());
        assertEquals("2512", parsed.getExpirationDate());
        assertEquals("19800515", dl.getBirthDate());
        assertEquals("27601", dl.getPostalCode());
        assertEquals("C", dl.getClassDL());
        assertEquals("F", dl.getSex());
        assertEquals("510", dl.getHeight());
        assertEquals("140", dl.getWeight());
        assertEquals("BRO", dl.getHairColor());
        assertEquals("BLU", dl.getEyeColor());
        assertEquals("AAMVA", parsed.getCardType());
        assertEquals("BLU", parsed.getCardPropertyMap().get("EyeColor"));
    }

    @Test
    public void badTrackLeavesTheParsedDataUnchanged() {
        MSRParsedData parsed = new DefaultMSRParsedData();
        MSRDataParser parser = new MSRDataParser(new ByteArrayInputStream(new byte[0]));

        // the account number holds a letter and the field separator is missing
        assertFalse(parse(parser, 2, "40000012X4567899071210106", parsed, "BANK"));
        // a bank track 1 must start with the format code B
        assertFalse(parse(parser, 1, "4000001234567899^TESTER/SAMPLE^0712101", parsed, ""));

        // After two rejected tracks every field still holds its initial empty value.
        assertEquals("", parsed.getAccountNumber());
        assertEquals("", parsed.getSurname());
        // "BANK" was passed to the first failed call, yet the card type stays "", so it is stored
        // only when a track is accepted.
        assertEquals("", parsed.getCardType());
        assertTrue(parsed.getCardPropertyMap().isEmpty());
    }
}
