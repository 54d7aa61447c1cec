/*
 * Converts an ad-block wildcard rule into a regex string by writing translated characters into one
 * reusable CharBuffer. The public fastCompile sizes the buffer through getBuffer, then the private
 * overload walks the rule once, turning * into .*, + into .+, ? into . and # into \d, and escaping
 * the other regex metacharacters; for example ad*.js becomes ad.*\.js. A backslash makes only the
 * next *, +, ? or # literal. release drops the buffer so the next call allocates a fresh one.
 */
package com.peldelia.app.jybrowser.adblock.filter.fastmatch;

import java.nio.Buffer;
import java.nio.CharBuffer;

public final class FastMatcherFactory {

    private CharBuffer mainBuffer;

    /**
     * Each rule character writes at most two chars, so twice the rule length always fits; a large
     * enough buffer is kept and only cleared, which also discards any mark left from the previous
     * rule.
     */
    private CharBuffer getBuffer(int rule_len) {
        if (mainBuffer == null || mainBuffer.capacity() < rule_len * 2) {
            this.mainBuffer = CharBuffer.allocate(rule_len * 2);
        }
        ((Buffer) mainBuffer).clear();
        return mainBuffer;
    }

    public void release() {
        this.mainBuffer = null;
    }

    /**
     * 转换正则
     * 遇到转义符号时调用 mark 记录下当前的 position；
     * 紧接着遇到特殊字符时，就把 position 设置为 mark
     *
     * @param rule 正则原规则
     */
    public String fastCompile(String rule) {
        CharBuffer buffer = getBuffer(rule.length());
        return fastCompile(buffer, rule);
    }

    private String fastCompile(CharBuffer buffer, String rule) {
        boolean escape = false;
        for (int i = 0; rule.length() > i; i++) {
            char c = rule.charAt(i);
            switch (c) {
                case '|':
                    buffer.put('\\').put('|');
                    break;
                case '.':
                    buffer.put('\\').put('.');
                    break;
                case '[':
                    buffer.put('\\').put('[');
                    break;
                case ']':
                    buffer.put('\\').put(']');
                    break;
                case '+':
                    if (escape) {
                        ((Buffer) buffer).reset();
                        buffer.put('+');
                    } else {
                        buffer.put('.').put('+');
                    }
                    break;
                case '(':
                    buffer.put('\\').put('(');
                    break;
                case ')':
                    buffer.put('\\').put(')');
                    break;
                case '$':
                    buffer.put('\\').put('$');
                    break;
                case '{':
                    buffer.put('\\').put('{');
                    break;
                case '}':
                    buffer.put('\\').put('}');
                    break;
                case '*':
                    if (escape) {
                        ((Buffer) buffer).reset();
                        buffer.put('*');
                    } else {
                        buffer.put('.').put('*');
                    }
                    break;
                // Writes two backslashes and marks the second; if the next char is *, +, ? or #,
                // reset rewinds over it so \* yields \*, otherwise \\ stays as a literal
                // backslash. continue skips the escape = false below so the flag reaches exactly
                // one char.
                case '\\':
                    buffer.put('\\');
                    ((Buffer) buffer).mark();
                    buffer.put('\\');
                    escape = true;
                    continue;
                case '#':
                    if (escape) {
                        ((Buffer) buffer).reset();
                        buffer.put('#');
                    } else {
                        buffer.put('\\').put('d');
                    }
                    break;
                case '^':
                    buffer.put('\\').put('^');
                    break;
                case '?':
                    if (escape) {
                        ((Buffer) buffer).reset();
                        buffer.put('?');
                    } else {
                        buffer.put('.');
                    }
                    break;
                default:
                    buffer.put(c);
                    break;
            }
            escape = false;
        }
        ((Buffer) buffer).flip();
        return buffer.toString();
    }

}
