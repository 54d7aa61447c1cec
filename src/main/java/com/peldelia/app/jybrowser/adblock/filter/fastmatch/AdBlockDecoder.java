/*
 * Turns ad-block rule text into AdBlock objects, one per non-blank trimmed line and in input
 * order, optionally dropping comment lines and rewriting hosts-file address prefixes.
 */
package com.peldelia.app.jybrowser.adblock.filter.fastmatch;

import android.text.TextUtils;

import com.peldelia.app.jybrowser.adblock.repository.original.AdBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class AdBlockDecoder {
    public static List<AdBlock> decode(String rules, boolean skipComments) {
        return decode(new Scanner(rules), skipComments);
    }

    public static List<AdBlock> decode(Scanner scanner, boolean skipComments) {
        List<AdBlock> blocks = new ArrayList<>();
        // hasNext looks for a token, so the loop ends once only whitespace remains and trailing
        // blank lines are never read.
        while (scanner.hasNext()) {
            String line = scanner.nextLine().trim();
            if (!TextUtils.isEmpty(line)) {
                // When skipComments is false, lines starting with # or // are kept and become
                // rules like any other.
                if (skipComments && (line.charAt(0) == '#' || line.startsWith("//"))) {
                    continue;
                }
                // Hosts-file lines: the leading address becomes "h".
                if (line.startsWith("127.0.0.1")) line = "h" + line.substring(9);
                else if (line.startsWith("0.0.0.0")) line = "h" + line.substring(7);
                AdBlock block = new AdBlock(line);
                blocks.add(block);
            }
        }
        return blocks;
    }
}
