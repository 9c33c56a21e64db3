package Strips.strips;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Clase que representa una tabla triangular.
 * La base de tal estructura de datos es una matriz de tantas filas como operadores 
 * tenga el plan + 1. Es triangular pues cada fila tiene tantas columnas como su numero de
 * fila sea mas uno.
 * La fila n almacena las ligaduras internas correspondientes al operador de fila n. Concretamente
 * en la celda de columna i, se almacenan las ligaduras internas entre el operador de la misma fila
 * y el operador de la columna i. Y por tanto, la primera fila no almacena ninguna ligadura y la 
 * ultima fila se compone de todos los efectos a anyadir de cada uno de los operadores por lo que
 * cada uno de tales efectos los representamos como una ligadura entre el ultimo operador y el
 * estado final.
 */

public class TablaTriangular {

	/**
	 * Dada una solucion de operadores, los ordena desde el estado inicial, 
	 * hasta el objetivo como columnas de la tabla.
	 * De esta manera, el efecto de todos los operadores se representa como una ligadura interna
	 * desde el operador hacia el estado final.
	 */
	public List solucion = new ArrayList();
	

	/**
	 * La tabla triangular en si misma
	 */
	private Formula[][] tabla;
	
	
	// **************************************
	// Constructores
	// **************************************
	
	public TablaTriangular() {
		
	}
	/**
	 * Crea la tabla a partir de la solucion en forma de lista y del estado inicial
	 * @param sol El plan en si mismo ordenado desde la precondicion global hacia
	 * el estado final
	 * @param estadoInicial El estado inicial del plan
	 */
	public TablaTriangular(List sol, Formula estadoInicial) {
		// The list is copied and the operators are not, so later changes to the caller's list do
		// not alter this table.
		solucion.addAll(sol);
		int f = solucion.size();
		// Construccion del esqueleto.
		tabla = new Formula[f + 1][];
		// Row i has i+1 cells. With two operators the rows have 1, 2 and 3 cells, and the last row
		// index equals the number of operators. An empty plan leaves a single cell holding the
		// initial state.
		for (int i = 0; i <= f; i++) tabla[i] = new Formula[i + 1];
		// Estado inicial
		tabla[0][0] = estadoInicial.deepClone();
		
		// Poblar la tabla
		for (int j = 0; j < f; j++) {
			// Obtener el operador sobre el que se calculan sus
			// ligaduras
			Operador op = (Operador) solucion.get(j);
			
			// Extraer las supresiones
			Formula opDel = op.getSupresiones();
			
			// Copiar estructuras
			for (int k = 0; k <= j; k++) {
				Formula formula = new Formula();
				// Each row is the row above minus this operator's deletions, cloned so the row
				// above stays intact. The one exception is column 0 of the last row, left empty so
				// that the final row holds only operator additions.
				if (j != f - 1 || k != 0) {
					formula = tabla[j][k].deepClone();
					formula.removeAll(opDel);
				}
				tabla[j + 1][k] = formula;
			}
			
			// Rellenar la nueva diagonal con las adiciones del
			// operador correspondiente
			tabla[j + 1][j + 1] = op.getAdiciones();
		}
	}



	/**
	 * Para cada operador, de izquierda a derecha, reconstruye los argumentos ligados por
	 * su interpretacion, de acuerdo al "mapa de equivalencia" pasado. Si para un operador, existen
	 * argumentos repetidos significa que el mapa de equivalencia hara que dos argumentos del
	 * operador se corresponda con el mismo simbolo por lo que no sera una equivalencia razonable
	 * para la tabla triangular.
	 * Si por el contrario no existen argumentos repetidos consideraremos que es una restriccion
	 * razonable para la tabla.
	 * @param eq El mapa de equivalencia sobre los argumentos de esta tabla triangular
	 * @return Si para todos los operadores no existen argumentos repetidos
	 */
	public boolean esRestriccionRazonable(Equivalencia eq) {
		boolean razonable = true;
		List newPars;
		// The update clause runs after each operator, so the loop stops at the first operator
		// whose mapped arguments repeat. An empty plan counts as reasonable.
		for (Iterator it = solucion.iterator(); it.hasNext() && razonable; 
										       razonable = ! Utilidades.tieneRepetidos(newPars)) {
			Operador op = (Operador) it.next();
			newPars = new ArrayList();
			List pars = op.getInstanciacion();
			for (Iterator it2 = pars.iterator(); it2.hasNext();) {
				String par = (String) it2.next();
				newPars.add(eq.representante(par));
			}
		}
		return razonable;
	}
	
	// **************************************
	// Serializacion
	// **************************************

	/** 
	 * Se representa la tabla triangular de forma textual y facilmente interpretable por
	 * cualquier persona
	 */
	public String toString() {
		int[] anchos = calcularAnchos();
		int[] altos = calcularAltos();
		// Offsets are computed against the blank skeleton, so literals are written first and
		// operators are inserted last.
		StringBuffer sb = generarEsqueletoTabla(anchos, altos);
		// Ahora recorreremos cada formula de cada casilla y la escribiremos en su celda
		introducirDatosTabla(anchos, altos, sb);
		sb.append("\n" + solucion.toString());
		return sb.toString();
	}
	// toString auxiliar para introducir en la tabla triangular los datos
	// de los efectos
	private void introducirDatosTabla(int[] anchos, int[] altos, StringBuffer sb) {
		int start = 0;
		for (int i = 0; i < altos.length; i++) {
			for (int j = 0; j <= i; j++) {
				int k = 0;
				for (Iterator it = tabla[i][j].iterator(); it.hasNext();) {
					start = calcularPosicion(i, j, k, anchos, altos);
					Literal lit = ((Literal) it.next());
					// Positions assume the untouched skeleton, so each replacement spans getAncho
					// characters and must not change the buffer length.
					sb.replace(start, start + lit.getAncho(), lit.toString());
					k++;
				}
			}
		}
		// Vamos a introducir los operadores.
		for (int i = 0; i < altos.length - 1; i++) {
			int posOp = calcularPosicionOperador(i, anchos, altos);
			Operador op = (Operador) solucion.get(i);
			sb.insert(posOp, " " + op.toString());
		}
	}	
	
	// toString auxiliar para insertar los efectos y operadores de la tabla en
	// poscicion que acabar en algo similar a los indices de un matriz.
	private int calcularPosicion(int fila, int columna, int elemento, int[] anchos, int[] altos) {
		int pos = 0;
		// Filas anteriores a la fila dada
		for (int i = 0; i < fila; i++) {
			for (int j = 0; j <= i; j++) pos += (altos[i] + 1) * (anchos[j] + 1);
			// 2 pos por marco izquierdo/derecho
			pos += 2 * (altos[i] + 1);
		}
		// Columnas anteriores a la columna dada
		for (int j = 0; j <= fila; j++) pos += (elemento + 1) * (anchos[j] + 1);
		// Barra superior
		for (int j = 0; j <= fila; j++) pos += anchos[j] + 1;
		// Barra inferior-superior de esta columna
		pos += 2;
		// Barra izq/der de las filas antes de la fila donde esta el elemento a modificar
		pos += 2 * (elemento + 1);
		// Y ya por fin posicionamos dentro de la fila del elemento a modificar
		for (int j = 0; j < columna; j++) pos += anchos[j] + 1;
		pos += 2;
		return pos;
	}
	
	/**
	 * Returns the offset of the newline ending the row's last line, so the operator text lands to
	 * the right of its row. Earlier rows also count their inserted " " plus operator. Example:
	 * height 3, one column of width 5, row 0: the block spans 32 characters and the result is
	 * 4*6+7 = 31.
	 */
	private int calcularPosicionOperador(int fila, int[] anchos, int[] altos) {
		int pos = 0;
		// Filas anteriores a la fila dada
		for (int i = 0; i < fila; i++) {
			for (int j = 0; j <= i; j++) pos += (altos[i] + 1) * (anchos[j] + 1);
			// 2 pos por marco izquierdo/derecho
			pos += 2 * (altos[i] + 1);
			Operador op = (Operador)solucion.get(i);
			pos += op.getAncho() + 1;
		}
		// Columnas anteriores a la columna dada de la fila donde se va a poner este operador
		for (int j = 0; j <= fila; j++) pos += (altos[fila] + 1) * (anchos[j] + 1);
		// Barra izquierda
		pos += 2*altos[fila] + 1;
		return pos;
	}
	
	/*
	 * Primera columna: el estado inicial, que sera de un operador no definido
	 *                  con una lista de ligaduras vacia
	 * Resto de columnas: se tienen en cuenta los anchos de las listas de ligaduras
	 *                    internas de la columna y el ancho del operador correspondiente
	 */
	private int[] calcularAnchos() {
		// Column j>0 belongs to operator j-1, so it is at least as wide as that operator's text.
		// The +2 adds one space of padding per side, so column 0 is at least 3 wide.
		int columnas = solucion.size() + 1;
		int[] anchos = new int[columnas];
		// Carga de la diagonal y del operador de la izquierda
		for (int j = 0; j < columnas; j++) {
			int maxAncho = 1;
			if (j != 0) {
				Operador op = (Operador) solucion.get(j - 1);
				maxAncho = op.getAncho();
			}
			for (int i = j; i < columnas; i++) {
				int at = tabla[i][j].getAncho();
				if (maxAncho < at) maxAncho = at;
			}
			anchos[j] = maxAncho + 2;
		}
		return anchos;
	}

	private int[] calcularAltos() {
		int filas = solucion.size() + 1;
		int[] altos = new int[filas];		
		for (int i = 0; i < filas; i++) {
			// The height is the largest literal count in the row plus a blank line above and
			// below, so at least 3.
			int maxAlto = 1;
			for (int j = 0; j <= i; j++) {
				int t = tabla[i][j].size();
				if (maxAlto < t) maxAlto = t;
			}
			altos[i] = maxAlto + 2;
		}
		return altos;
	}


	private StringBuffer generarEsqueletoTabla(int[] anchos, int[] altos) {
		StringBuffer sb = new StringBuffer();
		int filas = altos.length;
		int columnas = anchos.length;
		// anchoFila keeps its value after the loop, so the closing border matches the last, widest
		// row; no newline follows it.
		int anchoFila = 1;
		for (int i = 0; i < filas; i++) {
			anchoFila = 1;
			// Escribir la primera linea
			for (int j = 0; j <= i; j++) anchoFila += anchos[j] + 1;
			for (int k = 0; k < anchoFila; k++) sb.append('-');
			sb.append('\n');
			// Escribir las k filas incluyendo el separador
			for (int l = 0; l < altos[i]; l++) {
				sb.append('|');
				for (int m = 0; m <= i; m++) {
					for (int n = 0; n < anchos[m]; n++) sb.append(' ');
					sb.append('|');
				}
				sb.append('\n');
			}
		}
		// Se cierra la ultima linea antes de terminar
		for (int l = 0; l < anchoFila; l++) sb.append('-');
		return sb;
	}
	
	// **************************************
	// Manipulacion tabla
	// **************************************

	
	/**
	 * Simplifica la tabla triangular por la izquierda por columnas quitando todos los
	 * literales que no esten en la precondicion
	 */
	public void simplificar() {
		// The last row is left as is. Row i holds what reaches operator i, so it is cut down to
		// that operator's precondition.
		for (int i = 0; i < tabla.length - 1; i++) {
			Formula[] fila = tabla[i]; // Esta es la fila que se va a simplificar
			Operador op = (Operador) solucion.get(i);
			Formula pre = op.getPrecondicion();
			// Todas las columnas de la fila
			for (int j = 0; j <= i; j++) {
				fila[j].retainAll(pre);
			}
		}
	}
	
	
	// **************************************
	// Copiado
	// **************************************

	public TablaTriangular deepClone() {
		// Rebuilds from cloned operators and the initial state, so changes made to other cells by
		// simplificar, restringir or generalizar are not carried over. deepClone2 copies every
		// cell as it stands.
		List s = new ArrayList();
		for (Iterator it = solucion.iterator(); it.hasNext();) {
			Operador op = (Operador) it.next();
			s.add(op.deepClone());
		}
		return new TablaTriangular(s, tabla[0][0]);
	}

	public TablaTriangular deepClone2() {
		TablaTriangular nuevaTabla = new TablaTriangular();
		for (Iterator it = solucion.iterator(); it.hasNext();) {
			Operador op = (Operador) it.next();
			nuevaTabla.solucion.add(op.deepClone());
		}
	
		// Construccion del esqueleto.
		int f = solucion.size();
		nuevaTabla.tabla = new Formula[f + 1][];
		for (int i = 0; i <= f; i++) nuevaTabla.tabla[i] = new Formula[i + 1]; 
	
		// Rellenado
		for (int i = 0; i < tabla.length; i++)
			for (int j = 0; j <= i; j++) nuevaTabla.tabla[i][j] = tabla[i][j].deepClone(); 
		return nuevaTabla;
	}

	
	// **************************************
	// Generalizacion de tabla triangular
	// **************************************

	// Los mapas de equivalencia seran las restricciones entre los argumentos de la tabla
	// triangular. Supondremos que defecto los argumentos de la tabla estan considerados como
	// diferentes. Pues un mapa de equivalencia es un conjunto de subconjuntos de argumentos
	// considerados equivalencias.
	

	/**
	 * Se crean todas las restricciones posibles sobre esta tabla triangular
	 * @return La lista de todas las restricciones posibles de esta tabla triangular
	 */
	public List calcularRestricciones() {
		// Asignacion incial vacia
		List le = new ArrayList();
		le.add(new Equivalencia());

		// Starts from one empty equivalence; each operator then narrows or multiplies the
		// candidates in le.
		for (int i = 0; i < tabla.length - 1; i++) {
			// Obtener la competencia del operador
			Formula f = new Formula();
			// The competence is the union of every cell in row i, everything available to operator
			// i.
			f.addAll(tabla[i][0]);
			for (int j = 1; j <= i; j++) {
				f.addAll(tabla[i][j]);
			}
			Operador op = (Operador) solucion.get(i);
			// Obtener la precondicion del operador
			Formula pre = op.getPrecondicion();
			// Generar todas las combinaciones posibles para esta iteracion
			calcularRestricciones(f, pre, le);
		}
		return le;
	}

	
	
	/**
	 * Replaces the contents of le in place, one precondition literal at a time, extending each
	 * surviving equivalence with every unification of that literal against f. Two candidates and
	 * three unifications give up to six. A literal with no unification empties le, and it stays
	 * empty for the rest of the table. An empty precondition leaves le unchanged.
	 */
	public void calcularRestricciones(Formula f, Formula pre, List le) {
		List aux = new ArrayList();
		// Por cada liganda que hay que calcular de la competencia a la precondicion
		for (Iterator it = pre.iterator(); it.hasNext();) {
			Literal lit = (Literal) it.next();
			List unificaciones = f.unificar(lit);
			// Por cada unificacion posible
			for (Iterator it2 = unificaciones.iterator(); it2.hasNext();) {
				List unificacion = (List) it2.next();
				List l1 = (List) unificacion.get(0);
				List l2 = (List) unificacion.get(1);
				// Por cada posible restriccion
				for (Iterator it3 = le.iterator(); it3.hasNext();) {
					Equivalencia eq = (Equivalencia) it3.next();
					Equivalencia eq2 = eq.deepClone();
					eq2.anyadir(l1, l2);
					// Candidates that map two arguments of one operator to the same symbol are
					// dropped.
					if (esRestriccionRazonable(eq2)) aux.add(eq2);
				}
			}
			le.clear();
			le.addAll(aux);				
			aux = new ArrayList();
		}
	}


	// **************************************
	// Utilidades
	// **************************************

	/**
	 * Instancia la tabla entera dado un mapa de equivalencia entre los argumentos de la tabla
	 * @param eq El mapa de equivalencia a aplicar
	 */
	public void restringir(Equivalencia eq) {
		List par = new ArrayList();
		List inst = new ArrayList();
		// prepararInstanciacion fills both lists, which instanciar takes as parallel lists of
		// arguments and symbols.
		eq.prepararInstanciacion(par, inst);
		instanciar(par, inst);
	}

	/**
	 * Instancia los argumentos indicados con los simbolos indicados
	 * @param parametros Los argumentos a instanciar
	 * @param instanciacion Los simbolos por los que se instancian
	 */
	public void instanciar(List parametros, List instanciacion) {
		// Compartir solucion
		for (Iterator it = solucion.iterator(); it.hasNext();) {
			Operador op = (Operador) it.next();
			op.instanciar(parametros, instanciacion);
		}
		// Instanciacion de simbolos
		for (int i = 0; i < tabla.length; i++) {
			for (int j = 0; j <= i; j++) {
				tabla[i][j].instanciar(parametros, instanciacion);
			}
		}
	}

	
	//**************************************
	// Parte de Generalizacion
	//**************************************

	/**
	 * Generaliza esta tabla triangular pasada instanciando a simbolos
	 * todas las ligaduras con cada simbolo teniendo como nombre su nominal
	 */
	public void generalizar() {
		// One counter runs through the whole table so each generalized symbol gets its own number:
		// column 0 first, then operator columns from left to right.
		int id = 1;
		// Estado inicial
		for (int i = 0; i < tabla.length; i++) {
			id = tabla[i][0].generalizar(id);
		}
		// Columna a columna los operadores
		for (int j = 1; j < tabla.length; j++) {
			id = generalizarColumna(j,id);
		}
	}
	
	private int generalizarColumna(int j, int id) {
		Operador op = (Operador) solucion.get(j-1);
		// Arguments are read before and after op.generalizar, and the cells of this column, rows j
		// onward, are rewritten from the first to the second. Only those rows have a column j.
		List pars = op.getInstanciacion();
		id = op.generalizar(id);
		// Construir los nuevos paremtros fjos por cada simbolo
		List parsGen = op.getInstanciacion();
		for (int i = j; i < tabla.length; i++) {
			tabla[i][j].instanciar(pars, parsGen);
		}
		return id;
	}
	
	/**
	 * Genera el esquema (macrooperador) correspondiente a esta tabla triangular
	 * @return El esquema con su cabecera, precondicion, supresiones y adiciones
	 */
	public Esquema getEsquema() {
		// Precondicion
		Formula pre = new Formula();
		// The last row is skipped; the constructor builds its column 0 empty.
		for (int i = 0; i < tabla.length - 1; i++) pre.addAll(tabla[i][0]);
		// Adiciones
		Formula add = new Formula();
		// Additions are the operator cells of the last row.
		for (int j = 1; j < tabla.length; j++) add.addAll(tabla[tabla.length - 1][j]);
		// Supresiones
		Formula del = new Formula();
		// In plan order, so a literal that a later operator deletes stays deleted even if an
		// earlier one added it.
		for (Iterator it = solucion.iterator(); it.hasNext();) {
			Operador op = (Operador) it.next();
			del.addAll(op.getSupresiones());
			del.removeAll(op.getAdiciones());
		}
		// Construcción de la cabecera
			// Obtención de los parámetros
		HashSet pars = new HashSet(pre.extraerConstantes());
		pars.addAll(del.extraerConstantes());
		pars.addAll(add.extraerConstantes());
			// Construccion de la cabecera
		Literal cab = new Literal("macrop",new ArrayList(pars));
		return new Esquema(cab, pre, del, add);
	}
	
}
