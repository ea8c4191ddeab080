// Stub mod script served by the catalogue server's stand-in. Zombie Horde: Zombies come in crowds at night.
function newLevel() { clientMessage("Zombie Horde"); }
