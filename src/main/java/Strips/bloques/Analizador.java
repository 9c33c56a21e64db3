/*
 * Parses Strips text into Literal, Formula and Esquema objects with a StreamTokenizer. A literal
 * is a word, then '(' and comma-separated words up to ')'; a formula is literals separated by
 * commas and ended by '.'. A domain is a run of schemas, each a header literal, ':' and three
 * formulas (precondition, deletions, additions); a problem is two formulas, the initial state and
 * then the goal. Syntax errors surface as a bare IOException.
 */
package Strips.bloques;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Esta clase proporciona un analizador de las descripciones en codigo Strips
 * del dominio y problema.
 */
public class Analizador {

    /**
     * Appends one Esquema per schema to esquemas until end of input, then closes the reader. Each
     * helper expects the tokenizer on its first token and leaves it on the last token it consumed,
     * so a nextToken call comes before every formula.
     */
    public static void analizarDominioReader(Reader r, List esquemas)
            throws IOException, FileNotFoundException {
        StreamTokenizer st = new StreamTokenizer(r);
        st.slashStarComments(true);
        st.slashSlashComments(true);
        // With '.' left to number parsing, no formula would find its terminator; '_' joins word
        // chars so names like en_mesa stay one token.
        st.ordinaryChar('.');
        st.wordChars('_', '_');
        int tipo = st.nextToken();
        while (tipo != StreamTokenizer.TT_EOF) {
            Literal cabecera = analizarLiteral(st);
            tipo = st.nextToken();
            // analizarLiteral stops on ')', so the next token must be the ':' after the header.
            if (':' != (char) tipo) {
                throw new IOException();
            }
            st.nextToken(); // avanza al primer literal de la formula
            Formula pre = analizarFormula(st);
            st.nextToken(); // avanza al primer literal de la formula
            Formula del = analizarFormula(st);
            st.nextToken(); // avanza al primer literal de la formula
            Formula add = analizarFormula(st);
            Esquema esquema = new Esquema(cabecera, pre, del, add);
            esquemas.add(esquema);
            tipo = st.nextToken();
        }
        r.close();
    }

    public static void analizarDominioString(String dominio, List esquemas)
            throws IOException, FileNotFoundException {
        StringReader sr = new StringReader(dominio);
        analizarDominioReader(sr, esquemas);
    }

    public static void analizarDominio(String dominio, List esquemas)
            throws IOException, FileNotFoundException {
        try (FileReader fr = new FileReader(dominio)) {
            analizarDominioReader(fr, esquemas);
        }
    }

    /**
     * Fills the caller's two formulas rather than replacing them, state first and goal second.
     */
    public static void analizarProblemaReader(Reader r,
            Formula estado,
            Formula objetivo)
            throws IOException, FileNotFoundException {
        StreamTokenizer st = new StreamTokenizer(r);
        st.slashSlashComments(true);
        st.slashStarComments(true);
        st.ordinaryChar('.');
        st.wordChars('_', '_');
        st.nextToken(); // avanza al primer literal del estado
        estado.addAll(analizarFormula(st));
        st.nextToken(); // avanza al primer literal del objetivo
        objetivo.addAll(analizarFormula(st));
        r.close();
    }

    public static void analizarProblemaString(String problema,
            Formula estado,
            Formula objetivo)
            throws IOException, FileNotFoundException {
        StringReader sr = new StringReader(problema);
        analizarProblemaReader(sr, estado, objetivo);
    }

    public static void analizarProblema(String problema,
            Formula estado,
            Formula objetivo)
            throws IOException, FileNotFoundException {
        try (FileReader fr = new FileReader(problema)) {
            analizarProblemaReader(fr, estado, objetivo);
        }
    }

    /**
     * After each literal the next token is either '.' or a separator, which is skipped without
     * being checked. Example: libre(A), en_mesa(A). yields two literals and leaves the tokenizer
     * on '.'.
     */
    private static Formula analizarFormula(StreamTokenizer st)
            throws IOException {
        Formula f = new Formula();
        Literal l = analizarLiteral(st);
        f.add(l);
        int tipo = st.nextToken();
        while ('.' != (char) tipo) {
            st.nextToken(); // avanza tras la ','
            Literal lit = analizarLiteral(st);
            f.add(lit);
            tipo = st.nextToken();
        }
        return f;
    }

    private static Literal analizarLiteral(StreamTokenizer st)
            throws IOException {
        String nombre = null;
        List parametros = new ArrayList();
        // A literal with no parameters, such as manovacia(), gets an empty parameter list.
        if (st.ttype != StreamTokenizer.TT_WORD) {
            throw new IOException();
        }
        nombre = st.sval;
        int tipo = st.nextToken();
        if ('(' != (char) tipo) {
            throw new IOException();
        }
        tipo = st.nextToken();
        while (')' != (char) tipo) {
            parametros.add(st.sval);
            tipo = st.nextToken();
            // Only ',' or ')' may follow a parameter; ',' moves on to the next parameter, ')' ends
            // the loop with the tokenizer left on it.
            if (',' != (char) tipo && ')' != (char) tipo) {
                throw new IOException();
            }
            if (')' != (char) tipo) {
            	tipo = st.nextToken(); // avanza tras la ','
            }
        }
        Literal l = new Literal(nombre, parametros);
        return l;
    }
} // Analizador
