// Stand-in for the Parse backend's mail service: records each mail as a JSON line
// (recipient, subject, link or text) in the file MAILS names, where runs and tests read it.
const fs = require('fs');

const file = process.env.MAILS;
const record = (mail) => fs.appendFileSync(file, JSON.stringify(mail) + '\n');

module.exports = {
  sendMail: ({ to, subject, text }) => record({ to, subject, text }),
  sendVerificationEmail: ({ link, appName, user }) =>
    record({ to: user.get('email'), subject: 'Verifica la tua e-mail per ' + appName, link }),
  sendPasswordResetEmail: ({ link, appName, user }) =>
    record({ to: user.get('email'), subject: 'Reset della password di ' + appName, link }),
};
