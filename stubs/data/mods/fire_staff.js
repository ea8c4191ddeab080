// Stub mod script served by the catalogue server's stand-in. Fire Staff: A staff that throws fire balls.
function newLevel() { clientMessage("Fire Staff"); }
