/*
 * Acts as an NFC host card emulation service that answers a card reader's APDU commands with
 * ticket data. onStartCommand loads ticketData from the starting intent and pushes it out right
 * away. processCommandApdu checks the command's length and class byte, then processApduIns
 * dispatches on the instruction byte. SELECT is answered by comparing the requested AID, and
 * GET_DATA by returning the ticket's UTF-8 bytes followed by the success word. The ticketData
 * field is shared across these calls, and onDeactivated clears it, so a reader only gets data
 * between a start command and the next deactivation.
 */
package sa.elraro.makkahbuses.service;

import android.content.Intent;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import sa.elraro.makkahbuses.utility.ByteHelper;
import sa.elraro.makkahbuses.utility.Logger;

public class HostCardEmulatorService extends HostApduService {

    private static final String LOG_TAG = "HostCardEmulatorService";

    // response if class not supported
    private static final byte[] CLA_NOT_SUPPORTED = new byte[]{0x6E, 0x00};

    // response if ins not supported
    private static final byte[] INS_NOT_SUPPORTED = new byte[]{0x6D, 0x00};

    // application id
    private static final byte[] AID =
            ByteHelper.hexStringToByteArray("A000000E02D7BC");

    // default class
    private static final byte DEFAULT_CLA = 0x00;

    // minimum length apdu commands should be
    private static final int MIN_APDU_LENGTH = 6;

    // apdu instruction method select ins
    private static final byte SELECT_INS = (byte) 0xA4;

    // custom apdu instruction method get data
    private static final byte GET_DATA = (byte) 0xB0;

    // response if success function
    private static final byte[] STATUS_SUCCESS = new byte[]{(byte) 0x90, 0x00};

    // response if failure function
    private static final byte[] STATUS_FAILED = new byte[]{(byte) 0x67, 0x00};

    /**
     * Filled by onStartCommand from the "ticketData" extra and read by getData; a start without
     * extras and onDeactivated both reset it to empty.
     */
    String ticketData = "";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.getInstance(this).logString("Into on start command");

        if (intent != null) {
            if (intent.getExtras() != null) {
                // A missing extra becomes an empty string, so the GET_DATA path sees a length
                // check rather than null.
                ticketData = intent.getStringExtra("ticketData") != null ? intent.getStringExtra("ticketData") : "";
                // Sends the ticket bytes plus 90 00 through sendResponseApdu as soon as the data
                // arrives, without waiting for a GET_DATA command.
                send();
                Logger.getInstance(this).onStartCommand(ticketData);

            } else {
                ticketData = "";
                Logger.getInstance(this).logString("intent.getExtras() == null");
            }
        } else {
            ticketData = "";
            Logger.getInstance(this).logString("Intent == null, ticket data " + ticketData);
        }

        Logger.getInstance(this).logString("Finished on start command");

        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        Logger.getInstance(this).logString("into processCommandApdu");

        if (commandApdu == null) {
            Logger.getInstance(this).processCommandApdu(" null", 1);

            return STATUS_FAILED;
        }

        Logger.getInstance(this).logString("processCommandApdu commandApdu " + ByteHelper.byteArrayToHexString(commandApdu));
        // The six-byte minimum comes before any indexing, because the SELECT branch reads byte 4
        // and slices from byte 5.
        if (commandApdu.length < MIN_APDU_LENGTH) {
            Logger.getInstance(this).processCommandApdu(ByteHelper.byteArrayToHexString(commandApdu), 2);

            return STATUS_FAILED;
        }
        else if (commandApdu[0] != DEFAULT_CLA) {
            Logger.getInstance(this).processCommandApdu(ByteHelper.byteArrayToHexString(commandApdu), 3);

            return CLA_NOT_SUPPORTED;
        }

        Logger.getInstance(this).logString("Finished processCommandApdu");

        return processApduIns(commandApdu);
    }

    @Override
    public void onDeactivated(int reason) {
        // Android calls this when the reader link is lost or a different AID is selected. Clearing
        // ticketData makes any later GET_DATA return null until a new start command supplies data.
        Log.d(LOG_TAG, "onDeactivated... " + reason);

        Logger.getInstance(this).onDeactivated();
        ticketData = "";
    }

    private byte[] processApduIns(byte[] commandApdu) {
        // An ISO 7816 command header is CLA, INS, P1, P2, Lc, so byte 1 is the instruction.
        byte ins = commandApdu[1];

        switch(ins) {
            case SELECT_INS:

                // Passes offset 5 and the Lc byte at index 4 as the AID bounds. For example, 00 A4
                // 04 00 07 followed by seven bytes hands those seven bytes to selectApplication.
                byte[] selectedAid = ByteHelper.subArray(commandApdu, 5, commandApdu[4]);
                Logger.getInstance(this).select_ins(ByteHelper.byteArrayToHexString(selectedAid));

                return selectApplication(selectedAid);

            case GET_DATA:
                // With no ticket loaded it returns null, which HostApduService treats as a
                // response to be sent later through sendResponseApdu.
                if (ticketData.length() == 0) {
                    Logger.getInstance(this).getData("ticket data length == 0");
                    return null;
                }

                Logger.getInstance(this).getData(ByteHelper.byteArrayToHexString(getData()));

                return getData();

            default:
                Logger.getInstance(this).insNotSupported();

                return INS_NOT_SUPPORTED;
        }
    }

    /**
     * Needs a byte-for-byte match with AID, so a length mismatch also fails. A mismatch gets 67
     * 00, the same word used for commands that are too short.
     */
    private byte[] selectApplication(byte[] aid) {

        // if aid matches, return success
        if (Arrays.equals(aid, AID)) {
            Logger.getInstance(this).logString("into selectApplication - STATUS_SUCCESS");

            return STATUS_SUCCESS;
        } else {
            Logger.getInstance(this).logString("into selectApplication - STATUS_FAILED ");

            return STATUS_FAILED;
        }
    }

    /**
     * Encodes the ticket as UTF-8 and appends 90 00, so the reader gets the payload and then the
     * status. An empty ticket yields just the two status bytes.
     */
    private byte[] getData() {

        if (ticketData == null) ticketData = "";
        byte[] data = ticketData.getBytes(StandardCharsets.UTF_8);
        Logger.getInstance(this).logString("Get data");

        return ByteHelper.concat(data, STATUS_SUCCESS);
    }

    private String getStringFromBytes(byte[] data) {

        String returnValue = "";
        try {
            returnValue = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            returnValue = "error";
        }

        return returnValue;
    }

    private void send() {
        Logger.getInstance(this).logString("into send");

        sendResponseApdu(getData());
    }
}
