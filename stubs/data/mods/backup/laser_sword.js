// Stub mod script served by the catalogue server's stand-in. Laser Sword: A sword that cuts through stone.
function newLevel() { clientMessage("Laser Sword"); }
