package Strips.strips;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Representación del esquema asociado a un operador.
 */
/*
 * Identificado en términos de su cabecera (un Literal)
 * y de tres características
 * asociadas a la precondición, los estados borrados y los
 * estados añadidos (correspondientes a tres Formula).
 * Se proporciona además una tabla asociada a la relevancia
 * de los operadores asociados al esquema con respecto de estados
 * objetivos.
 */
public class Esquema {

	private Literal cabecera;
	private Formula precondicion;
	private Formula supresiones;
	private Formula adiciones;
	/**
	 * Keys are single-atom Formula objects, so lookups depend on Formula's equals and hashCode.
	 */
	public Hashtable operadoresRelevantes; // átomo -> lista de Operador

	// información necesaria para generar operadores relevantes
	private static List predicadosAlcanzables;
	/**
	 * These are shared by every schema and installed through setDatos. They must be set before
	 * preparaEsquema, which reads them.
	 */
	private static List constantes;
	private static Formula dominio;
	/**
	 * Holds the full precondition saved by resumeEsquema, so reconstruyeEsquema can put it back.
	 */
	private Formula backUpPre;

	/**
	 * Construye un Esquema a partir de su cabecera y de las
	 * fórmulas de precondición, supresiones y adiciones.
	 *
	 * @param cab literal cabecera del esquema del operador.
	 * @param pre fórmula con la precondición del esquema del operador.
	 * @param add fórmula con las adicciones del esquema del operador.
	 * @param del fórmula con las supresiones del esquema del operador.
	 */
	public Esquema(Literal cab, Formula pre, Formula del, Formula add) {
		// Deep copies keep later changes to the parsed formulas from reaching the schema.
		cabecera = cab.deepClone();
		precondicion = pre.deepClone();
		supresiones = del.deepClone();
		adiciones = add.deepClone();
		operadoresRelevantes = new Hashtable();
	}

	/**
	 * Proporciona el Literal correspondiente a la cabecera del esquema.
	*/
	public Literal getCabecera() {
		return cabecera;
	}

	/**
	 * Proporciona la Formula correspondiente a la precondición del esquema.
	*/
	public Formula getPrecondicion() {
		return precondicion;
	}

	/**
	 * Proporciona la Formula correspondiente a los estados suprimidos del esquema.
	*/
	public Formula getSupresiones() {
		return supresiones;
	}

	/**
	 * Proporciona la Formula correspondiente a los estados añadidos del esquema.
	*/
	public Formula getAdiciones() {
		return adiciones;
	}

	/**
	 * Indica si el esquema no tiene ningún operador relevante.
	 */
	public boolean esNulo() {
		// Also true before preparaEsquema has run, and when no instantiation survived.
		return operadoresRelevantes.size() == 0;
	}

	/**
	* Instala los datos requeridos para generar los operadores relevantes.
	 *
	 * @param predicados lista de predicados que pueden converger hacia
	 * el objetivo.
	 * @param ctes lista de constantes.
	 * @param dom fórmula con la que se unifican los predicados
	 * no alcanzables.
	*/
	public static void setDatos(List predicados, List ctes, Formula dom) {
		// The lists are stored by reference, so later changes made by the caller are seen by every
		// schema.
		predicadosAlcanzables = predicados;
		constantes = ctes;
		dominio = dom;
	}

	/**
	* Prepara el cálculo de los operadores relevantes del esquema.
	 *
	*/
	public void preparaEsquema() {
		// generar todas las instanciaciones posibles del esquema
		List combinaciones = generaCombinaciones();
		// generar operadores en base a la lista de
		// combinaciones
		for(Iterator it = combinaciones.iterator(); it.hasNext(); ) {
			// Instantiations are generated while the precondition is still complete, because
			// calculaRango needs the unreachable literals that resumeEsquema strips afterwards.
			// Entries accumulate in the table, so a second call would add every operator again and
			// overwrite backUpPre with the reduced precondition.
			List instanciacion = (List)it.next();
			// crear el operador específico desde this y la instancicón
			Operador op = new Operador(this, instanciacion);
			// obtener la lista de atómos de las adiciones
			// y para cada atomo atm añadir una referencia
			// al operador actual
			Formula adi = op.getAdiciones();
			List atomos = adi.fragmenta();
			for(Iterator it2 = atomos.iterator(); it2.hasNext(); ) {
				Formula atomo = (Formula)it2.next();
				// Each operator is listed under every atom of its additions.
				List opRels = (List)operadoresRelevantes.get(atomo);
				if(opRels == null) {
					opRels = new ArrayList();
					// añadir los relevantes de la subfórmula atomo
					operadoresRelevantes.put(atomo, opRels);
				}
				opRels.add(op);
			}
		}
		// guardar la precondición y quitarle los predicados
		// no alcanzables
		resumeEsquema();
	}

	/**
	* Devuelve el valor hash del esquema en base al hash
	* de su cabecera.
	 *
	 * @return el valor hash del esquema.
	*/
	public int hashCode() {
		// Equality and hash use only the head, so schemas with the same head and different
		// formulas count as equal.
		return cabecera.hashCode();
	}

	/**
	 * Compara un objeto con un Esquema, los dos serán iguales
	 * si lo son sus cabeceras.
	 *
	 * @param o objeto a comparar.
	 * @return cierto si el objeto recibido es un Esquema con
	 * la misma cabecera que this.
	*/
	public boolean equals(Object o) {
		boolean iguales = false;
		if(o instanceof Esquema) {
			Esquema e = (Esquema)o;
			iguales = cabecera.equals(e.cabecera);
		}
		return iguales;
	}

	/**
	* Proporciona una lista de Operador que generan objetivo.
	 *
	 * @param objetivo una fórmula correspondiente a los subobjetivos
	 * a reducir.
	 * @return una lista de objetos Operador que generan objetivo, si no
	 * existen operadores relevantes se devuelve la lista vacía.
	*/
	public List operadoresRelevantes(Formula objetivo) {
		// las entradas de esta tabla son los átomos de las
		// adiciones de cada operador
		List opRels = (List)operadoresRelevantes.get(objetivo);
		// algunas veces el atomo no aparece como adición de ninguna
		// instancia posible del esquema, por lo que no hay que hacer nada
		if(opRels == null) {
			// A missing entry gives a new empty list that is not stored. A found list is the
			// table's own entry.
			opRels = new ArrayList();
		}
		return opRels;
	}

	/**
	* Devuelve la representación en forma de String del esquema.
	 *
	 * @return la representación en forma de String del esquema.
	*/
	public String toString() {
		// un esquema = cabecera del esquema + pre/del/add
		StringBuffer sb = new StringBuffer(cabecera.toString() + ":\n\n");
		sb.append("/* pre */ " + precondicion.toString() + "\n\n");
		sb.append("/* del */ " + supresiones.toString() + "\n\n");
		sb.append("/* add */ " + adiciones.toString() + "\n\n");
		return sb.toString();
	}

	/**
	 * Guarda la precondición en backUpPre y elimina de ella los
	 * literales cuyo predicado no es alcanzable.
	 */
	private void resumeEsquema() {
		// copia para poder restaurar la precondición
		backUpPre = precondicion.deepClone();
		// recorrer los literales de la precondición
		for(Iterator it = precondicion.iterator(); it.hasNext(); ) {
			// Literals are removed from precondicion in place; backUpPre holds the untouched copy.
			Literal lit = (Literal)it.next();
			String nombre = lit.getNombre();
			if(!predicadosAlcanzables.contains(nombre)) {
				// el predicado no va a converger nunca,
				// por lo que se puede eliminar del esquema
				it.remove();
			} // else podría converger al objetivo, se queda
		}
	}

	/**
	 * Restaura la precondición del esquema.
	 */
	public void reconstruyeEsquema() {
		// backUpPre instalado en resumeEsquema
		precondicion = backUpPre;
	}

	/**
	* Genera las combinaciones de instanciación correspondientes
	* al esquema asociado al objeto.
	 *
	 * @return lista de combinaciones de instanciacion para el esquema.
	*/
	private List generaCombinaciones() {
		// Starts from the head's own parameter names. Each step replaces one name with every
		// constant calculaRango allows and drops lists with a repeated value, so no two parameters
		// share a constant. Example: apilar(x,y), constants a,b,c and no restriction give [x,y] →
		// [a,y],[b,y],[c,y] → six lists such as [a,b], and never [a,a]. A head without parameters
		// yields one empty instantiation. A parameter with no allowed constant yields none.
		List instanciaciones = new ArrayList(); // lista de instancicion / esq
		List pars = new ArrayList(cabecera.getParametros());
		List pars2 = new ArrayList(cabecera.getParametros());
		// comenzar con la instanciación identidad
		instanciaciones.add(pars);
		// recorrer los parametros uno a uno en el orden dado
		// generar las distintas combinaciones posibles
		for(Iterator it = cabecera.getParametros().iterator(); it.hasNext(); ) {
			String par = (String)it.next();
			List instanciaciones2 = new ArrayList();
			for(Iterator it2 = instanciaciones.iterator(); it2.hasNext(); ) {
				List instanciaParcial = (List)it2.next();
				// generar un esquema instanciado parcialmente
				// con los valores parciales de la lista de instanciaciones
				// con esta instancicón parcial hay que calcular
				// la lista reducida de constantes
				Formula copiaPre = precondicion.deepClone();
				// Parameters already fixed in this partial list are bound, and the rest map to
				// themselves. calculaRango can then tell which literals still mention only par.
				copiaPre.instanciar(pars2, instanciaParcial);
				List constantesOK = calculaRango(copiaPre, par);
				// par has not been replaced yet, so it is still at its own position.
				int pos = instanciaParcial.indexOf(par);
				// una nueva instanciación por cada constante posible para par
				for(Iterator it3 = constantesOK.iterator(); it3.hasNext(); ) {
					String cte = (String)it3.next();
					// hay que generar una nueva lista con la instanciación parcial
					List copiaInstancia = new ArrayList(instanciaParcial);
					// cambiar copiaInstancia[pos] por cte
					copiaInstancia.set(pos, cte);
					// descartar instanciaciones con valores repetidos
					if(!Utilidades.tieneRepetidos(copiaInstancia)) {
						instanciaciones2.add(copiaInstancia);
					}
				}
			}
			// actualizar la lista de instanciaciones
			instanciaciones = instanciaciones2;
		}
		return instanciaciones;
	}

	/**
	* Calcula los valores posibles para la variable indicada en un
	* esquema.
	 *
	 * @param pre fórmula con la precondición del esquema del operador.
	 * @param parCab parámetro para el que se quiere calcular el rango.
	 * @return una lista de cadenas con los valores posibles para parCab.
	*/
	private List calculaRango(Formula pre, String parCab) {
		// se parte de todas las constantes
		List rangos = new ArrayList(constantes);
		// Starts from a copy of all constants. Only literals with a predicate that is not
		// reachable narrow the range. Such a literal counts when it holds exactly one unbound head
		// parameter and that parameter is parCab; it then keeps only constants found through its
		// unifications with dominio. Several such literals intersect their results, and with none
		// all constants are returned.
		List pars = cabecera.getParametros();
		// recorrer los literales de pre buscando predicados
		// no alcanzables
		for(Iterator it = pre.iterator(); it.hasNext(); ) {
			Literal lit = (Literal)it.next();
			String nombre = lit.getNombre();
			List litPars = lit.getParametros();
			if(!predicadosAlcanzables.contains(nombre)) {
				// buscar parametros de cabecera en lit
				// si hay uno y sólo uno entonces su valor debe
				// obtenerse de las unificaciones con el dominio
				int pos = 0;
				int cont = 0;
				String parNoInstanciado = null;
				for(Iterator it2 = litPars.iterator();
					it2.hasNext() && cont < 2; ) {
					String par = (String)it2.next();
					if(pars.contains(par)) {
						parNoInstanciado = par;
						cont++;
					}
					if(cont < 1) {
						// pos queda en la posición del primer
						// parámetro de cabecera
						pos++;
					}
				}
				// pos identifica la posición del parámetro de cabecera
				if(cont == 1) {
					if(parNoInstanciado.equals(parCab)) {
						List unificaciones = dominio.unificar(lit);
						// una constante es posible si, quitando la
						// posición pos, ambas listas de la unificación
						// coinciden
						List constantesOK = new ArrayList();
						for(Iterator it3 = unificaciones.iterator(); it3.hasNext(); ) {
							List l = (List)it3.next();
							List l2 = (List)l.get(0);
							// Position pos is removed from both lists of each unification, and the
							// constant is accepted only if the rest match. These removals change
							// the lists returned by unificar.
							String cte = (String)l2.remove(pos);
							// comprobar que el segundo elemento
							List l3 = (List)l.get(1);
							l3.remove(pos);
							if(l2.equals(l3)) {
								// OK se añade como constante posible
								constantesOK.add(cte);
							}
						}
						// filtro tradicional sobre el rango
						rangos.retainAll(constantesOK);
					}
				}
			}
		}
		return rangos;
	}
}
