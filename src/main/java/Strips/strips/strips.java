package Strips.strips;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Clase principal que contiene el main del sistema de planificación y permite
 * analizar los parámetros de entrada.
 */
public class strips {
	
	/**
	 * Funcion principal del programa, detecta los parámetros utilizados
	 * al ejecutar el programa y realiza la operación indicada.
	 * Los caracteres permitidos y su significado son:
	 * 
	 * <fichero de dominio> <fichero de problema>
	 * -p -> Planificacion de problema simple
	 * -pt -> Planificacion de problema simple con traza del estado intermedio
	 * -pg -> Planificacion de problema simple + generalización
	 * -ptg -> Planificacion de problema simple con traza + generalización
	 * -pgt -> Planificacion de problema simple + generalización con traza 
	 * -ptgt -> Planificacion de problema simple con traza + generalización
	 * 	con traza
	 * -h -> AYuda
	 */
	public static void main(String[] args) {
		// Cualquier opcion tiene que coger al menos un parametro
		if (args.length == 1) {
			// -h takes no files, and every planning option needs exactly the option and two file
			// names.
			if (args[0].equals("-h")) {
				// Ayuda
				ayuda();
			}
			else {
				System.out.println("Opcion incorrecta");
				System.out.println("'strips -h' para ver la ayuda");
			}
		}
		else if (args.length == 3) {
			// Codes: 0 plan, 1 traced plan, 2 traced plan plus generalization, 3 generalization
			// with trace, 4 generalization, 5 both traced.
			if (args[0].equals("-p")) {
				plan(args, 0);
			}
			else if (args[0].equals("-pt")) {
				plan(args, 1);
			}
			else if (args[0].equals("-ptg")) {
				plan(args, 2);
			}
			else if (args[0].equals("-pgt")) {
				plan(args, 3);
			}
			else if (args[0].equals("-pg")) {
				plan(args, 4);
			}
			else if (args[0].equals("-ptgt")) {
				plan(args, 5);
			}
			else {
				System.out.println("Opcion incorrecta");
				System.out.println("'strips -h' para ver la ayuda");
			}
		}
		else {
			System.out.println("Opcion incorrecta");
			System.out.println("'strips -h' para ver la ayuda");
		}
	}

	/**
	 * Realiza una planificacion simple o calificada con traza o no
	 * @param args opcion, fichero de dominio y fichero de problema
	 * @param opcion -> 0, 1, 2, 3, 4 o 5 dependiendo si se quiere con traza,
	 * generalizacion o ambas cosas
	 */
	public static void plan(String[] args, int opcion) {
		// i indexes args for error messages: 1 while the domain file is read, 2 once it has been
		// read.
		int i = 1;
		// Pasar los ficheros a lista de esquemas y formulas
		List esquemas = new ArrayList();
		Formula estado = new Formula();
		Formula objetivo = new Formula();
		try {
			Analizador.analizarDominio(args[1], esquemas);
			i++;
			Analizador.analizarProblema(args[2], estado, objetivo);
		}
		// Tratamiento de traza de las excepciones
		catch (Exception e) {
			// FileNotFoundException is a subclass of IOException, so it must be tested first. Any
			// other exception exits with no message.
			if (e instanceof FileNotFoundException) {
				System.out.println("El fichero " + args[i] + " no existe");
			}
			else if (e instanceof IOException) {
				System.out.println("Sintaxis incorrecta en " + args[i]);
			}
			System.exit(-1);
		}
		tratarOpcion(opcion, esquemas, estado, objetivo);
	}
	
	private static void ayuda() {
		System.out.println("AYUDA DEL SISTEMA STRIPS");
		System.out.println("************************");
		System.out.println("");
		System.out.println("SINTAXIS");
		System.out.println("");
		System.out.println("        java strips <opcion> <fichero_dominio> <fichero_problema>");
		System.out.println("");
		System.out.println("");
		System.out.println("OPCIONES");
		System.out.println("");
		System.out.println("        -p      Planificar");
		System.out.println("        -pt     Planificar y mostrar traza");
		System.out.println("        -pg     Planificar + Generalizar");
		System.out.println("        -ptg    Planificar con traza + Generalizar");
		System.out.println("        -pgt    Planificar + Generalizar con traza");
		System.out.println("        -ptgt   Planificar con traza + Generalizar con traza");
		System.out.println("");
		System.out.println("EJEMPLOS");
		System.out.println("");
		System.out.println("        java strips -pt domain.pddl probblocks-4-0.pddl > plan.txt");
		System.out.println("        (Nota: la salida del programa se redirecciona hacia \"plan.txt\")");
		System.out.println("");
	}

	private static void tratarOpcion(int opcion, List esquemas, Formula estado, Formula objetivo) {
		// Planificar
		boolean b = opcion == 1 || opcion == 2 || opcion == 5;
		TablaTriangular plan = Planificador.planifica(estado, objetivo, esquemas, b);
		// Salida
		System.out.println(plan + "\n");
		
		// Without a plan there is nothing to generalize.
		if (opcion > 1 && plan != null) {
			// Generalización
			b = (opcion == 3 || opcion == 5);
			Esquema macrop = Generalizador.generaliza(esquemas, plan, b);
			// Salida
			System.out.println(macrop);
		}
	}

}
