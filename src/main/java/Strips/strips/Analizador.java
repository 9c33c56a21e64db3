package Strips.strips;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Definición y análisis del dominio.
 */
/*
 * Basado en la lectura de un Reader mediante un StreamTokenizer,
 * captando los tokens que se derivan del dominio definido según
 * la BNF siguiente:
 *
 *   esquemas ::= esquema {esquema}
 *   esquema ::= literal inferencia formula formula formula
 *   formula  ::= literal { coma literal} punto
 *   literal  ::= nombre terminales
 *   terminales ::= ( [nombre { coma nombre}] )
 *
 */
public class Analizador {

	/**
	 * Realiza el análisis del dominio recibido mediante un Reader
	 * y devuelve los esquemas que lo identifican.
	 *
	 * @param lector el Reader con los datos a analizar.
	 * @param esquemas lista donde se devuelven los esquemas de
	 * los operadores analizados.
	*/
	public static void analizarDominioReader(Reader lector, List esquemas)
				throws IOException, FileNotFoundException {
		// Every helper expects the current token to be the first token of its item. It leaves the
		// tokenizer on its last token: '.' for a formula, ')' for a literal. The caller therefore
		// calls nextToken before each helper.
		int tipo;
		// creación del analizador léxico
		StreamTokenizer st = new StreamTokenizer(lector);
		// configurar el StreamTokenizer
		st.slashStarComments(true);
		// By default StreamTokenizer reads '.' as part of a number, which is why it is made
		// ordinary below.
		st.slashSlashComments(true);
		// hace que el punto sea considerado como un terminal independiente
		st.ordinaryChar('.');
		// hace identifique identificadores correctamente (_abc)
		st.wordChars('_', '_');
		// Empty input adds no schemas and raises no error.
		tipo = st.nextToken();
		while(tipo != StreamTokenizer.TT_EOF) {
			// tipo tiene el valor del nombre del primer literal de cabecera
			Literal cabecera = analizarLiteral(st);
			tipo = st.nextToken();
			// A missing ':' after the head ends parsing with IOException. Schemas parsed before it
			// stay in esquemas.
			if((':') != ((char)tipo)) {
				throw new IOException();
			}
			st.nextToken();
			// deben aparecer 3 ocurrencias de formulas
			Formula pre = analizarFormula(st);
			st.nextToken();
			Formula del = analizarFormula(st);
			st.nextToken();
			Formula add = analizarFormula(st);
			Esquema esquema = new Esquema(cabecera, pre, del, add);
			esquemas.add(esquema);
			tipo = st.nextToken();
		}
		// The reader is closed here, so the caller cannot read from it again.
		lector.close();
	}

	/**
	 * Realiza el análisis del dominio a partir de un String y
	 * devuelve los esquemas que lo identifican.
	 *
	 * @param dominio un String con los datos a analizar.
	 * @param esquemas lista donde se devuelven los esquemas de
	 * los operadores analizados.
	*/
	public static void analizarDominioString(String dominio, List esquemas)
				throws IOException, FileNotFoundException {
		StringReader sr = new StringReader(dominio);
		analizarDominioReader(sr, esquemas);
	}

	/**
	 * Realiza el análisis del dominio a partir de un fichero y
	 * devuelve los esquemas que lo identifican.
	 *
	 * @param dominio nombre del fichero que contiene
	 * los datos del dominio a analizar.
	 * @param esquemas lista donde se devuelven los esquemas de
	 * los operadores analizados.
	*/
	public static void analizarDominio(String dominio, List esquemas)
				throws IOException, FileNotFoundException {
		try (FileReader fr = new FileReader(dominio)) {
			analizarDominioReader(fr, esquemas);
		}
	}

	/**
	 * Realiza el análisis del problema recibido mediante un Reader
	 * y devuelve el estado inicial y el objetivo del mismo en forma de literales.
	 *
	 * @param lector el Reader con los datos a analizar.
	 * @param estado Formula con el estado inicial del problema.
	 * @param objetivo Formula con el estado objetivo del problema.
	*/
	public static void analizarProblemaReader(Reader lector, Formula estado, Formula objetivo)
				throws IOException, FileNotFoundException {
		// creación del analizador léxico
		StreamTokenizer st = new StreamTokenizer(lector);
		// configurar el StreamTokenizer
		st.slashSlashComments(true);
		st.slashStarComments(true);
		// hace que el punto sea considerado como un terminal independiente
		st.ordinaryChar('.');
		// hace identifique identificadores correctamente (_abc)
		st.wordChars('_', '_');
		// State and goal literals are appended to what estado and objetivo already hold. Anything
		// after the goal's '.' is ignored. Empty input fails in analizarLiteral with IOException.
		st.nextToken();
		estado.addAll(analizarFormula(st));
		st.nextToken();
		objetivo.addAll(analizarFormula(st));
		lector.close();
	}

	/**
	 * Realiza el análisis del problema a partir de un String y
	 * devuelve el estado inicial y el objetivo del mismo en forma de literales.
	 *
	 * @param problema un String con los datos a analizar.
	 * @param estado Formula con el estado inicial del problema.
	 * @param objetivo Formula con el estado objetivo del problema.
	*/
	public static void analizarProblemaString(String problema, Formula estado, Formula objetivo)
				throws IOException, FileNotFoundException {
		StringReader sr = new StringReader(problema);
		analizarProblemaReader(sr, estado, objetivo);
	}

	/**
	 * Realiza el análisis del problema a partir de un fichero y
	 * devuelve el estado inicial y el objetivo del mismo en forma de literales.
	 *
	 * @param problema nombre del fichero que contiene los datos del problema
	 * a analizar.
	 * @param estado Formula con el estado inicial del problema.
	 * @param objetivo Formula con el estado objetivo del problema.
	*/
	public static void analizarProblema(String problema, Formula estado, Formula objetivo)
				throws IOException, FileNotFoundException {
		try (FileReader fr = new FileReader(problema)) {
			analizarProblemaReader(fr, estado, objetivo);
		}
	}

	/**
	 * Analiza una fórmula utilizando el StreamTokenizer recibido
	 * como base de lectura de datos.
	 *
	 * @param st StreamTokenizer sobre el que se van obteniendo los
	 * tokens asociados a los componenetes de la fórmula.
	 * @return la Formula sintácticamente correcta que se encuentre en
	 * el StreamTokenizer.
	*/
	private static Formula analizarFormula(StreamTokenizer st) throws IOException {
		// A formula holds one or more literals. If input ends before the closing '.', the
		// tokenizer sits on TT_EOF, which analizarLiteral rejects with IOException.
		int tipo;
		Formula f = new Formula();
		// se debe identificar un literal que actua como cabeza
		// de una fórmula. La función analizarLiteral devuelve
		// el objeto Literal que se debe incorporar a la Formula
		// de salida
		Literal l = analizarLiteral(st);
		f.add(l);
		// el siguiente token debe ser o un '.' o un ','
		tipo = st.nextToken();
		// Any token other than '.' is taken as the separator and skipped before the next literal.
		while(('.') != ((char)tipo)) {
			// tocar al siguiente simbolo
			st.nextToken();
			// volver a analizar un literal
			Literal lit = analizarLiteral(st);
			// añadir a F
			f.add(lit);
			// el siguiente token debe ser o un '.' o un ','
			tipo = st.nextToken();
		}
		return f;
	}

	/**
	 * Analiza una literal utilizando el StreamTokenizer recibido
	 * como base de lectura de datos.
	 *
	 * @param st StreamTokenizer sobre el que se va obteniendo el
	 * token asociado al componente del literal.
	 * @return el objeto Literal sintácticamente correcto que se
	 * encontrase en el StreamTokenizer.
	*/
	private static Literal analizarLiteral(StreamTokenizer st) throws IOException {
		// The current token must already be the name. An empty list "()" gives a literal with no
		// parameters, as in manovacia().
		int tipo;
		String nombre = null;
		List parametros = new ArrayList();
		// el identificador del literal
		if(st.ttype != StreamTokenizer.TT_WORD) {
			// el identificador debe ser un string
			throw new IOException();
		}
		nombre = st.sval;
		// el siguiente token debe ser un '('
		tipo = st.nextToken();
		if(('(') != ((char)tipo)) {
			throw new IOException();
		}
		tipo = st.nextToken();
		// Parameter names come from sval. The loop leaves the tokenizer on ')', and a missing ')'
		// at end of input raises IOException.
		while((')') != ((char)tipo)) {
			// hasta encontrar un ')'
			parametros.add(st.sval);
			// el siguiente token debe ser o un ')' o un ','
			tipo = st.nextToken();
			if((',') != ((char)tipo) &&
					(')') != ((char)tipo)) {
				throw new IOException();
			}
			if((')') != ((char)tipo)) {
				tipo = st.nextToken();
			}
		}
		Literal l = new Literal(nombre, parametros);
		return l;
	}

}
