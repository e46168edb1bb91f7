// Stand-in for the app's Parse backend: the real parse-server on local PostgreSQL, with e-mail
// verification on, mail recorded by mail-adapter.js, placeholder images under /img, and the seed
// data of seed.json written through the server's own REST API once it listens.
const express = require('express');
const path = require('path');
const { ParseServer } = require('parse-server');

const port = Number(process.env.PARSE_PORT || 1337);
const url = `http://localhost:${port}/parse`;
const appId = process.env.PARSE_APP_ID;
const masterKey = process.env.PARSE_MASTER_KEY;

async function rest(method, route, body) {
  const res = await fetch(url + route, {
    method,
    headers: { 'X-Parse-Application-Id': appId, 'X-Parse-Master-Key': masterKey, 'Content-Type': 'application/json' },
    body: JSON.stringify(body),
  });
  const json = await res.json();
  if (!res.ok) throw new Error(`${method} ${route}: ${JSON.stringify(json)}`);
  return json;
}

async function seed() {
  const data = require('./seed.json');
  for (const [className, objects] of Object.entries(data.classes)) {
    for (const object of objects) {
      if (object.Link) object.Link = object.Link.replace('{server}', `http://localhost:${port}`);
      await rest('POST', `/classes/${className}`, object);
    }
  }
  for (const { verified, ...user } of data.users) {
    const created = await rest('POST', '/users', { ...user, username: user.email });
    if (verified) await rest('PUT', `/users/${created.objectId}`, { emailVerified: true });
  }
}

async function main() {
  const server = new ParseServer({
    databaseURI: process.env.DATABASE_URI,
    appId,
    masterKey,
    clientKey: process.env.PARSE_CLIENT_KEY,
    serverURL: url,
    publicServerURL: url,
    appName: 'Baby Store',
    verifyUserEmails: true,
    allowCustomObjectId: true,
    emailAdapter: require('./mail-adapter'),
    masterKeyIps: ['127.0.0.1', '::1'],
  });
  await server.start();
  const app = express();
  app.use('/img', express.static(path.join(__dirname, 'img')));
  app.use('/parse', server.app);
  app.listen(port, async () => {
    await seed();
    console.log('parse stand-in ready on ' + url);
  });
}

main().catch((e) => {
  console.error(e);
  process.exit(1);
});
