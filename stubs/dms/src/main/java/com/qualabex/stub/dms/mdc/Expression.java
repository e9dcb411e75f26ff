// Part of the stand-in for the Data Management Server's MDC services: calculated-field expressions.
package com.qualabex.stub.dms.mdc;

import java.util.Map;

/**
 * A calculated-field expression over mart columns: numbers, quoted text, mart column names (STRINGn, INTEGERn,
 * REALn, DATEn), parentheses and the operators + - * /; + joins text when either side is text.
 */
final class Expression {
    private interface Node {
        Object eval(Map<String, Object> row);
    }

    private final String text;
    private int pos;
    private final Node root;

    /** Parses the expression; an invalid one throws IllegalArgumentException with the reason. */
    Expression(String text) {
        this.text = text == null ? "" : text;
        this.root = sum();
        skipSpace();
        if (pos < this.text.length()) {
            throw error("Unexpected '" + this.text.charAt(pos) + "'");
        }
    }

    /** The value for one item, its columns by mart column name; null when an operand is null. */
    Object eval(Map<String, Object> row) {
        return root.eval(row);
    }

    private Node sum() {
        Node left = product();
        for (char op = peek(); op == '+' || op == '-'; op = peek()) {
            pos++;
            left = binary(op, left, product());
        }
        return left;
    }

    private Node product() {
        Node left = unary();
        for (char op = peek(); op == '*' || op == '/'; op = peek()) {
            pos++;
            left = binary(op, left, unary());
        }
        return left;
    }

    private Node unary() {
        if (peek() == '-') {
            pos++;
            return binary('-', row -> 0L, unary());
        }
        return primary();
    }

    private Node primary() {
        char c = peek();
        int start = pos;
        if (c == '(') {
            pos++;
            Node inner = sum();
            if (peek() != ')') {
                throw error("Missing ')'");
            }
            pos++;
            return inner;
        }
        if (c == '\'' || c == '"') {
            int end = text.indexOf(c, pos + 1);
            if (end < 0) {
                throw error("Unterminated text");
            }
            String value = text.substring(pos + 1, end);
            pos = end + 1;
            return row -> value;
        }
        if (Character.isDigit(c) || c == '.') {
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                pos++;
            }
            String number = text.substring(start, pos);
            try {
                Object value = number.contains(".") ? (Object) Double.valueOf(number) : (Object) Long.valueOf(number);
                return row -> value;
            } catch (NumberFormatException e) {
                throw error("Invalid number " + number);
            }
        }
        if (Character.isLetter(c)) {
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
                pos++;
            }
            String name = text.substring(start, pos).toUpperCase();
            if (!name.matches(MartServices.FIELD)) {
                throw error("Unknown field " + text.substring(start, pos));
            }
            return row -> row.get(name);
        }
        throw error(c == 0 ? "Incomplete expression" : "Unexpected '" + c + "'");
    }

    private static Node binary(char op, Node left, Node right) {
        return row -> {
            Object a = left.eval(row);
            Object b = right.eval(row);
            if (op == '+' && (a instanceof String || b instanceof String)) {
                return (a == null ? "" : String.valueOf(a)) + (b == null ? "" : String.valueOf(b));
            }
            if (!(a instanceof Number) || !(b instanceof Number)) {
                return null;
            }
            if (a instanceof Long && b instanceof Long && op != '/') {
                long x = (Long) a;
                long y = (Long) b;
                return op == '+' ? x + y : op == '-' ? x - y : x * y;
            }
            double x = ((Number) a).doubleValue();
            double y = ((Number) b).doubleValue();
            return op == '+' ? x + y : op == '-' ? x - y : op == '*' ? x * y : x / y;
        };
    }

    private char peek() {
        skipSpace();
        return pos < text.length() ? text.charAt(pos) : 0;
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private IllegalArgumentException error(String reason) {
        return new IllegalArgumentException(reason + " at position " + (pos + 1) + " of '" + text.trim() + "'");
    }
}
