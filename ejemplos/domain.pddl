coger(x):en_mesa(x),libre(x),manovacia().en_mesa(x),libre(x),manovacia().cogido(x).
dejar(x):cogido(x).cogido(x).en_mesa(x),libre(x),manovacia().
apilar(x,y):cogido(x),libre(y).cogido(x),libre(y).manovacia(),sobre(x,y),libre(x).
desapilar(x,y):manovacia(),libre(x),sobre(x,y).manovacia(),libre(x),sobre(x,y).cogido(x),libre(y).
