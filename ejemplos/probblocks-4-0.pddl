manovacia(),
en_mesa(A), en_mesa(B), en_mesa(C), en_mesa(D),
libre(A), libre(B), libre(C), libre(D).
sobre(D,C), sobre(C,B), sobre(B,A).
