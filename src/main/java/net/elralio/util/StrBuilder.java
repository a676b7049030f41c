/*
 * Concatenates any mix of objects into one growing text buffer, writing null as "null" and a
 * Throwable as its full printed stack trace. append returns the builder itself for chaining, and
 * toString returns everything appended so far.
 */
package net.elralio.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * @Package net.elralio.util
 * @Description: 字符串构造器
 */
public class StrBuilder {

    private StringBuffer buffer;

    public StrBuilder() {
        buffer = new StringBuffer(32);
    }

    public StrBuilder(int capcity) {
        buffer = new StringBuffer(capcity);
    }

    public StrBuilder append(Object... args) {
        if (args.length > 0) {
            // Reserves about eight characters per argument plus eight: three arguments on a
            // 10-character buffer ensure a capacity of 42, and longer values simply grow the
            // buffer further.
            buffer.ensureCapacity(buffer.length() + args.length * 8 + 8);
            for (Object obj : args)
                buffer.append(getString(obj));
        }
        return this;
    }

    private static String getString(Object obj) {
        String s;
        if (obj == null)
            s = "null";
        else if (obj instanceof Throwable) {
            Throwable tr = (Throwable) obj;
            StringWriter sw = new StringWriter(128);
            PrintWriter pw = new PrintWriter(sw);
            tr.printStackTrace(pw);
            s = sw.toString();
        } else if (obj instanceof String)
            s = (String) obj;
        else
            s = obj.toString();
        return s;
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
